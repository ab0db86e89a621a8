/*
 * Fills a CheckAdapter.ViewHolder's checkbox and content fields from its row view, and clears both
 * again on unbind.
 */
package galmevio.com.driverproduction.adapter;

import android.view.View;

import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;

public class CheckAdapter$ViewHolder$$ViewBinder<T extends CheckAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the id is absent from the row,
    // so the layout must contain both views.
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
