/*
 * Connects the six views of a pickup row to a PickupOrderAdapter.ViewHolder: title, address
 * caption, time-slot caption, distance, logo and the order/item label. bind finds each one by id
 * in the source row and casts it to the field's type. unbind sets every field to null so the
 * holder keeps no views.
 */
package galmevio.com.driverproduction.adapter;

import android.view.View;

import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;

public class PickupOrderAdapter$ViewHolder$$ViewBinder<T extends PickupOrderAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All lookups are required, so the row layout must provide each id, including listCaption2,
    // which the delivery row binder does not use; a missing id stops binding with an error naming
    // the field.
    view = finder.findRequiredView(source, R.id.listTitle, "field 'txtListTitle'");
    target.txtListTitle = finder.castView(view, R.id.listTitle, "field 'txtListTitle'");
    view = finder.findRequiredView(source, R.id.listCaption, "field 'txtListCaption'");
    target.txtListCaption = finder.castView(view, R.id.listCaption, "field 'txtListCaption'");
    view = finder.findRequiredView(source, R.id.listCaption2, "field 'txtListCaption2'");
    target.txtListCaption2 = finder.castView(view, R.id.listCaption2, "field 'txtListCaption2'");
    view = finder.findRequiredView(source, R.id.listDistance, "field 'txtListDistance'");
    target.txtListDistance = finder.castView(view, R.id.listDistance, "field 'txtListDistance'");
    view = finder.findRequiredView(source, R.id.listImage, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.listImage, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.orderItem, "field 'orderItem'");
    target.orderItem = finder.castView(view, R.id.orderItem, "field 'orderItem'");
  }

  @Override public void unbind(T target) {
    target.txtListTitle = null;
    target.txtListCaption = null;
    target.txtListCaption2 = null;
    target.txtListDistance = null;
    target.imageView = null;
    target.orderItem = null;
  }
}
