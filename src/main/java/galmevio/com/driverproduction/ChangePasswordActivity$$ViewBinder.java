/*
 * Binds the password-change screen's views. bind finds each required view by id in the source,
 * casts it and stores it in the matching field of the target, and unbind sets the same seven
 * fields back to null so the activity stops holding the views; ButterKnife.bind and unbind in the
 * activity drive these two calls.
 */
package galmevio.com.driverproduction;

import android.view.View;

import butterknife.ButterKnife;

public class ChangePasswordActivity$$ViewBinder<T extends galmevio.com.driverproduction.ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etOldPassword, "field 'etOldPassword'");
    target.etOldPassword = finder.castView(view, R.id.etOldPassword, "field 'etOldPassword'");
    view = finder.findRequiredView(source, R.id.etNewPassword, "field 'etNewPassword'");
    target.etNewPassword = finder.castView(view, R.id.etNewPassword, "field 'etNewPassword'");
    // The layout id is spelled etConfrimPassword and the field etConfirmPassword; the quoted text
    // only names the field in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.etConfrimPassword, "field 'etConfirmPassword'");
    target.etConfirmPassword = finder.castView(view, R.id.etConfrimPassword, "field 'etConfirmPassword'");
    view = finder.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate'");
    target.btnUpdate = finder.castView(view, R.id.btnUpdate, "field 'btnUpdate'");
    // The ibGoBack view is stored in btnBack, so the id and field names differ here.
    view = finder.findRequiredView(source, R.id.ibGoBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.ibGoBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.exitLayout, "field 'exitLayout'");
    target.exitLayout = finder.castView(view, R.id.exitLayout, "field 'exitLayout'");
    view = finder.findRequiredView(source, R.id.logoImage, "field 'logoImage'");
    target.logoImage = finder.castView(view, R.id.logoImage, "field 'logoImage'");
  }

  @Override public void unbind(T target) {
    target.etOldPassword = null;
    target.etNewPassword = null;
    target.etConfirmPassword = null;
    target.btnUpdate = null;
    target.btnBack = null;
    target.exitLayout = null;
    target.logoImage = null;
  }
}
