/*
 * Binds the list and the tip layout of PicturesActivity by id, and clears both fields again on
 * unbind. findRequiredView fails the bind when the inflated layout lacks either id.
 */
package galmevio.com.driverproduction;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Sets the list and the tip layout of PicturesActivity from activity_pictures.
 */
public class PicturesActivity$$ViewBinder<T extends PicturesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.infoLayout, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, R.id.infoLayout, "field 'infoLayout'");
  }

  /**
   * ButterKnife.unbind calls this from PicturesActivity.onDestroy, so the activity holds no view
   * references afterwards.
   */
  @Override public void unbind(T target) {
    target.listview = null;
    target.infoLayout = null;
  }
}
