/*
 * Binds the imageView field of DeliveryContinueAcitivity to the required uploadImage view, cast to
 * ImageView, when the screen is bound. It clears that field again on unbind so the view is no
 * longer held.
 */
package galmevio.com.driverproduction;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class DeliveryContinueAcitivity$$ViewBinder<T extends DeliveryContinueAcitivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.imageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.uploadImage,
                "field 'imageView'"), R.id.uploadImage, "field 'imageView'");
    }

    @Override
    public void unbind(T target) {
        target.imageView = null;
    }
}
