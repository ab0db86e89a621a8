/*
 * Connects the five views of a delivery row to a DeliveryJobAdapter.ViewHolder: title, address
 * caption, distance, logo image and the order/item label. bind looks each one up by id in the
 * source row and casts it to the field's type. unbind nulls all five so the holder drops its view
 * references.
 */
package galmevio.com.driverproduction.adapter;

import android.view.View;

import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;

public class DeliveryJobAdapter$ViewHolder$$ViewBinder<T extends DeliveryJobAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every view is required, so a row layout missing any of these ids fails here with an error
    // naming the field, rather than later with a null field.
    view = finder.findRequiredView(source, R.id.listTitle, "field 'txtListTitle'");
    target.txtListTitle = finder.castView(view, R.id.listTitle, "field 'txtListTitle'");
    view = finder.findRequiredView(source, R.id.listCaption, "field 'txtListCaption'");
    target.txtListCaption = finder.castView(view, R.id.listCaption, "field 'txtListCaption'");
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
    target.txtListDistance = null;
    target.imageView = null;
    target.orderItem = null;
  }
}
