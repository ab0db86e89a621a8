/*
 * Looks up the confirm button and the list with id listView2 in the fragment's inflated view and
 * stores them in its fields. A lookup raises an error naming the field when its id is absent.
 * unbind clears both fields again.
 */
package galmevio.com.driverproduction.fragment;

import android.view.View;

import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;

public class PickupManualFragment$$ViewBinder<T extends PickupManualFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnPickupConfirm, "field 'btnPickupConfirm'");
    target.btnPickupConfirm = finder.castView(view, R.id.btnPickupConfirm, "field 'btnPickupConfirm'");
    view = finder.findRequiredView(source, R.id.listView2, "field 'listview'");
    target.listview = finder.castView(view, R.id.listView2, "field 'listview'");
  }

  /**
   * Runs from ButterKnife.unbind in onDestroyView, after which both fields are null until the next
   * bind.
   */
  @Override
  public void unbind(T target) {
    target.btnPickupConfirm = null;
    target.listview = null;
  }
}
