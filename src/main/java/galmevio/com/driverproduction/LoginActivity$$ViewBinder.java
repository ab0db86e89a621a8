/*
 * Connects LoginActivity's four view fields to its layout and releases them again.
 * ButterKnife.bind in LoginActivity.onCreate runs bind, and ButterKnife.unbind in onDestroy runs
 * unbind.
 */
package galmevio.com.driverproduction;

import android.view.View;

import butterknife.ButterKnife;

public class LoginActivity$$ViewBinder<T extends galmevio.com.driverproduction.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source view tree, and the quoted field
    // text only names the field in that error. castView then assigns the view with the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.etUserName, "field 'etUsername'");
    target.etUsername = finder.castView(view, R.id.etUserName, "field 'etUsername'");
    view = finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.etPassword, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btnLogin, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.tv_appVersion, "field 'tv_appVersion'");
    target.tv_appVersion = finder.castView(view, R.id.tv_appVersion, "field 'tv_appVersion'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields that bind set, so the activity holds no view references after
    // onDestroy.
    target.etUsername = null;
    target.etPassword = null;
    target.btnLogin = null;
    target.tv_appVersion = null;
  }
}
