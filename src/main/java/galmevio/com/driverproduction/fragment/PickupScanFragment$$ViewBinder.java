/*
 * Finds the recycler view and confirm button of PickupScanFragment in the given source and stores
 * them in its fields; unbind sets both fields back to null.
 */
package galmevio.com.driverproduction.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;

public class PickupScanFragment$$ViewBinder<T extends PickupScanFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is absent, and
    // castView then converts the found view to the field's type.
    view = (View) finder.findRequiredView(source, R.id.recycleView, "field 'recycleView'");
    target.recycleView = (RecyclerView) finder.castView(view, R.id.recycleView, "field 'recycleView'");
    view = (View) finder.findRequiredView(source, R.id.btnPickupConfirm, "field 'btnPickupConfirm'");
    target.btnPickupConfirm = (Button) finder.castView(view, R.id.btnPickupConfirm, "field 'btnPickupConfirm'");
  }

  @Override
  public void unbind(T target) {
    target.recycleView = null;
    target.btnPickupConfirm = null;
  }
}
