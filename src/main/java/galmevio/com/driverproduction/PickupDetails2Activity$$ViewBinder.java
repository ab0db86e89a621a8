/*
 * Binds and releases the view fields of PickupDetails2Activity for ButterKnife. bind looks up each
 * view by id in the given source and stores it, cast to the field's declared type, in the matching
 * field of the target. unbind sets the same fields back to null, so the activity keeps no
 * references to views after it is torn down.
 */
package galmevio.com.driverproduction;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PickupDetails2Activity$$ViewBinder<T extends PickupDetails2Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, with the quoted field description, if an id is missing from the
   * layout, so a layout without any of these ten views fails at bind time and not later. The id
   * listView2 is stored in the field named listview.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCompanyName, "field 'tvCompanyName'");
    target.tvCompanyName = finder.castView(view, R.id.tvCompanyName, "field 'tvCompanyName'");
    view = finder.findRequiredView(source, R.id.tvTotalOrder, "field 'tvTotalOrder'");
    target.tvTotalOrder = finder.castView(view, R.id.tvTotalOrder, "field 'tvTotalOrder'");
    view = finder.findRequiredView(source, R.id.ibGoBack, "field 'ibGoBack'");
    target.ibGoBack = finder.castView(view, R.id.ibGoBack, "field 'ibGoBack'");
    view = finder.findRequiredView(source, R.id.ivOther, "field 'ivOther'");
    target.ivOther = finder.castView(view, R.id.ivOther, "field 'ivOther'");
    view = finder.findRequiredView(source, R.id.llOther, "field 'llOther'");
    target.llOther = finder.castView(view, R.id.llOther, "field 'llOther'");
    view = finder.findRequiredView(source, R.id.tvMap, "field 'tvMap'");
    target.tvMap = finder.castView(view, R.id.tvMap, "field 'tvMap'");
    view = finder.findRequiredView(source, R.id.rlMap, "field 'rlMap'");
    target.rlMap = finder.castView(view, R.id.rlMap, "field 'rlMap'");
    view = finder.findRequiredView(source, R.id.listView2, "field 'listview'");
    target.listview = finder.castView(view, R.id.listView2, "field 'listview'");
    view = finder.findRequiredView(source, R.id.exitLayout, "field 'exitLayout'");
    target.exitLayout = finder.castView(view, R.id.exitLayout, "field 'exitLayout'");
    view = finder.findRequiredView(source, R.id.logoImage, "field 'logoImage'");
    target.logoImage = finder.castView(view, R.id.logoImage, "field 'logoImage'");
  }

  /**
   * Clears every field that bind set; reached through ButterKnife.unbind in the activity's
   * onDestroy.
   */
  @Override public void unbind(T target) {
    target.tvCompanyName = null;
    target.tvTotalOrder = null;
    target.ibGoBack = null;
    target.ivOther = null;
    target.llOther = null;
    target.tvMap = null;
    target.rlMap = null;
    target.listview = null;
    target.exitLayout = null;
    target.logoImage = null;
  }
}
