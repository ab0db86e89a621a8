/*
 * Connects PickupIssueActivity's annotated view fields to the views of the inflated layout, and
 * later clears them. bind finds each ID with findRequiredView, which requires the view to be
 * present, then casts it to the field's type. The quoted text names the field for any error about
 * that ID. unbind sets the same seven fields to null, so the activity keeps no view references
 * after teardown.
 */
package galmevio.com.driverproduction;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

public class PickupIssueActivity$$ViewBinder<T extends PickupIssueActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibGoBack, "field 'ibGoBack'");
    target.ibGoBack = finder.castView(view, R.id.ibGoBack, "field 'ibGoBack'");
    view = finder.findRequiredView(source, R.id.etRemarks, "field 'etRemarks'");
    target.etRemarks = finder.castView(view, R.id.etRemarks, "field 'etRemarks'");
    // The field names differ from the layout IDs here: imageView is bound to imageView2, and
    // spinnerNo below is bound to spinnerOrder.
    view = finder.findRequiredView(source, R.id.imageView2, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView2, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.spinnerOrder, "field 'spinnerNo'");
    target.spinnerNo = finder.castView(view, R.id.spinnerOrder, "field 'spinnerNo'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
    view = finder.findRequiredView(source, R.id.exitLayout, "field 'exitLayout'");
    target.exitLayout = finder.castView(view, R.id.exitLayout, "field 'exitLayout'");
    view = finder.findRequiredView(source, R.id.slideView, "field 'slideView'");
    target.slideView = finder.castView(view, R.id.slideView, "field 'slideView'");
  }

  @Override
  public void unbind(T target) {
    // This must list the same fields as bind, or a field would keep its view after unbind.
    target.ibGoBack = null;
    target.etRemarks = null;
    target.imageView = null;
    target.spinnerNo = null;
    target.spinner = null;
    target.exitLayout = null;
    target.slideView = null;
  }
}
