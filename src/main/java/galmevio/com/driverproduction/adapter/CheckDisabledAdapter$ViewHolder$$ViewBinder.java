/*
 * Looks up the checkbox and content views in a CheckDisabledAdapter row and assigns them to the
 * holder's fields; unbind sets both fields back to null.
 */
package galmevio.com.driverproduction.adapter;

import android.view.View;

import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;

public class CheckDisabledAdapter$ViewHolder$$ViewBinder<T extends CheckDisabledAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a row without either id fails with an error that names the
    // missing field.
    view = finder.findRequiredView(source, R.id.checkBtn, "field 'checkBtn'");
    target.checkBtn = finder.castView(view, R.id.checkBtn, "field 'checkBtn'");
    view = finder.findRequiredView(source, R.id.checkContent, "field 'checkContent'");
    target.checkContent = finder.castView(view, R.id.checkContent, "field 'checkContent'");
  }

  @Override public void unbind(T target) {
    target.checkBtn = null;
    target.checkContent = null;
  }
}
