/*
 * Fills a ScanAdapter.ViewHolder's text and background layout from a data row, and clears both on
 * unbind. Both ids are required, so binding fails with an error naming the field if either is
 * absent.
 */
package galmevio.com.driverproduction.adapter;

import android.view.View;

import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;

public class ScanAdapter$ViewHolder$$ViewBinder<T extends ScanAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listTitle, "field 'textView'");
    target.textView = finder.castView(view, R.id.listTitle, "field 'textView'");
    view = finder.findRequiredView(source, R.id.listColor, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.listColor, "field 'itemLayout'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.itemLayout = null;
  }
}
