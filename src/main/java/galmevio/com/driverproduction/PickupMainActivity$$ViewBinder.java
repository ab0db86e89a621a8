/*
 * Connects PickupMainActivity's annotated fields to views in the inflated layout and clears them
 * again. bind requires each ID to be present, casts the view to the field's type, and uses the
 * quoted text to name the field in any error. unbind sets the same five fields to null.
 */
package galmevio.com.driverproduction;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.ButterKnife;

public class PickupMainActivity$$ViewBinder<T extends PickupMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnCollection, "field 'btnCollection'");
    target.btnCollection = finder.castView(view, R.id.btnCollection, "field 'btnCollection'");
    view = finder.findRequiredView(source, R.id.btnCheck, "field 'btnCheck'");
    target.btnCheck = finder.castView(view, R.id.btnCheck, "field 'btnCheck'");
    // The field btnBack is bound to the layout ID ibGoBack.
    view = finder.findRequiredView(source, R.id.ibGoBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.ibGoBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.exitLayout, "field 'exitLayout'");
    target.exitLayout = finder.castView(view, R.id.exitLayout, "field 'exitLayout'");
    view = finder.findRequiredView(source, R.id.logoImage, "field 'logoImage'");
    target.logoImage = finder.castView(view, R.id.logoImage, "field 'logoImage'");
  }

  /**
   * This must null exactly the fields that bind assigns.
   */
  @Override public void unbind(T target) {
    target.btnCollection = null;
    target.btnCheck = null;
    target.btnBack = null;
    target.exitLayout = null;
    target.logoImage = null;
  }
}
