/*
 * Copies views from a pickup details layout into the fields of a PickupDetailsActivity and later
 * clears them. bind looks up each view by resource id in source through the finder, casts it to
 * the type of the field it is assigned to, and stores it on target; unbind sets the same fourteen
 * fields back to null so the activity stops holding the views. The quoted text in each call names
 * the field and is the description the finder uses when it reports a missing view.
 */
package galmevio.com.driverproduction;

import android.view.View;

import butterknife.ButterKnife;

public class PickupDetailsActivity$$ViewBinder<T extends PickupDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these fourteen ids makes the finder fail
   * here rather than leave a field null; each castView result takes its type from the field on the
   * left.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCompanyName, "field 'tvCompanyName'");
    target.tvCompanyName = finder.castView(view, R.id.tvCompanyName, "field 'tvCompanyName'");
    view = finder.findRequiredView(source, R.id.tvTotalOrder, "field 'tvTotalOrder'");
    target.tvTotalOrder = finder.castView(view, R.id.tvTotalOrder, "field 'tvTotalOrder'");
    view = finder.findRequiredView(source, R.id.tvPickupTime, "field 'tvPickupTime'");
    target.tvPickupTime = finder.castView(view, R.id.tvPickupTime, "field 'tvPickupTime'");
    view = finder.findRequiredView(source, R.id.tvAddr1, "field 'tvAddr1'");
    target.tvAddr1 = finder.castView(view, R.id.tvAddr1, "field 'tvAddr1'");
    view = finder.findRequiredView(source, R.id.tvAddr2, "field 'tvAddr2'");
    target.tvAddr2 = finder.castView(view, R.id.tvAddr2, "field 'tvAddr2'");
    view = finder.findRequiredView(source, R.id.tvPostCode, "field 'tvPostCode'");
    target.tvPostCode = finder.castView(view, R.id.tvPostCode, "field 'tvPostCode'");
    view = finder.findRequiredView(source, R.id.tvAttn, "field 'tvAttn'");
    target.tvAttn = finder.castView(view, R.id.tvAttn, "field 'tvAttn'");
    // The id and the field name differ here: the view with id ibGoBack is stored in btnBack, and
    // the description names the field, not the id.
    view = finder.findRequiredView(source, R.id.ibGoBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.ibGoBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tvStartToPickup, "field 'tvStartToPickup'");
    target.tvStartToPickup = finder.castView(view, R.id.tvStartToPickup, "field 'tvStartToPickup'");
    view = finder.findRequiredView(source, R.id.tvMap, "field 'tvMap'");
    target.tvMap = finder.castView(view, R.id.tvMap, "field 'tvMap'");
    view = finder.findRequiredView(source, R.id.rlMap, "field 'rlMap'");
    target.rlMap = finder.castView(view, R.id.rlMap, "field 'rlMap'");
    view = finder.findRequiredView(source, R.id.exitLayout, "field 'exitLayout'");
    target.exitLayout = finder.castView(view, R.id.exitLayout, "field 'exitLayout'");
    view = finder.findRequiredView(source, R.id.infoLayout, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, R.id.infoLayout, "field 'infoLayout'");
    view = finder.findRequiredView(source, R.id.logoImage, "field 'logoImage'");
    target.logoImage = finder.castView(view, R.id.logoImage, "field 'logoImage'");
  }

  /**
   * Clears exactly the fields set in bind, in the same order; after this, any use of them on
   * target sees null.
   */
  @Override public void unbind(T target) {
    target.tvCompanyName = null;
    target.tvTotalOrder = null;
    target.tvPickupTime = null;
    target.tvAddr1 = null;
    target.tvAddr2 = null;
    target.tvPostCode = null;
    target.tvAttn = null;
    target.btnBack = null;
    target.tvStartToPickup = null;
    target.tvMap = null;
    target.rlMap = null;
    target.exitLayout = null;
    target.infoLayout = null;
    target.logoImage = null;
  }
}
