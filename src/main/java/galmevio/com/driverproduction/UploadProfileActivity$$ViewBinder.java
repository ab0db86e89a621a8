/*
 * ButterKnife binder that finds the required uploadImage view in the source, casts it and stores
 * it in the activity's imageView field; unbind clears that field.
 */
package galmevio.com.driverproduction;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class UploadProfileActivity$$ViewBinder<T extends UploadProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is absent.
    view = finder.findRequiredView(source, R.id.uploadImage, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.uploadImage, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
  }
}
