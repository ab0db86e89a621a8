/*
 * Finds each view by id in the given source, casts it to its field's type and stores it in the
 * fragment. unbind sets all of these fields back to null.
 */
package galmevio.com.driverproduction.fragment;

import android.view.View;

import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;

/**
 * Sets the three view fields of DeliveryConfirmCheckoutFragment from fragment_delivery_check, the
 * layout it shares with DeliveryCheckFragment.
 */
public class DeliveryConfirmCheckoutFragment$$ViewBinder<T extends galmevio.com.driverproduction.fragment.DeliveryConfirmCheckoutFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView throws when the source lacks an id, so the shared layout must keep all three
   * ids, including btnCheckout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.btnCheckout, "field 'btnCheckout'");
    target.btnCheckout = finder.castView(view, R.id.btnCheckout, "field 'btnCheckout'");
    view = finder.findRequiredView(source, R.id.infoLayout, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, R.id.infoLayout, "field 'infoLayout'");
  }

  /**
   * Nulls the fields so the fragment holds no views after unbind; any code that runs later must
   * not touch them.
   */
  @Override public void unbind(T target) {

    target.listview = null;
    target.btnCheckout = null;
    target.infoLayout = null;
  }
}
