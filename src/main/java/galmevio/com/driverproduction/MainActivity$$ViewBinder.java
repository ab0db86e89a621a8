/*
 * Wires MainActivity's pickup, delivery, continue and other views from its layout into the
 * activity's fields. The fields are cleared again when onDestroy calls ButterKnife.unbind.
 */
package galmevio.com.driverproduction;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends galmevio.com.driverproduction.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Field btnPickup is looked up under id ibPickup and btnDelivery under ibDelivery. Each lookup
    // throws if the layout lacks the id, before castView assigns the view.
    view = finder.findRequiredView(source, R.id.ibPickup, "field 'btnPickup'");
    target.btnPickup = finder.castView(view, R.id.ibPickup, "field 'btnPickup'");
    view = finder.findRequiredView(source, R.id.ibDelivery, "field 'btnDelivery'");
    target.btnDelivery = finder.castView(view, R.id.ibDelivery, "field 'btnDelivery'");
    view = finder.findRequiredView(source, R.id.btnContinue, "field 'btnContinue'");
    target.btnContinue = finder.castView(view, R.id.btnContinue, "field 'btnContinue'");
    view = finder.findRequiredView(source, R.id.ivOther, "field 'ivOther'");
    target.ivOther = finder.castView(view, R.id.ivOther, "field 'ivOther'");
  }

  @Override
  public void unbind(T target) {
    target.btnPickup = null;
    target.btnDelivery = null;
    target.btnContinue = null;
    target.ivOther = null;
  }
}
