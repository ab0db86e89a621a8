/*
 * Looks up the list, confirm button and info layout in the fragment's inflated view by id and
 * stores them in its fields. A lookup raises an error naming the field when its id is absent.
 * unbind nulls the same three fields, so the fragment holds no views after its view is destroyed.
 */
package galmevio.com.driverproduction.fragment;

import android.view.View;

import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;

public class PickupCheckinFragment$$ViewBinder<T extends PickupCheckinFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.btnPickupConfirm, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btnPickupConfirm, "field 'btnConfirm'");
    view = finder.findRequiredView(source, R.id.infoLayout, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, R.id.infoLayout, "field 'infoLayout'");
  }

  /**
   * Called from ButterKnife.unbind in the fragment's onDestroyView; afterwards any access to these
   * fields before the next bind gives null.
   */
  @Override
  public void unbind(T target) {
    target.listView = null;
    target.btnConfirm = null;
    target.infoLayout = null;
  }
}
