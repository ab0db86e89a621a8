/*
 * Copies the exit layout, back button and confirm icon from the layout into a
 * PickupConfirmTypeActivity's fields on bind, and sets those three fields to null on unbind.
 */
package galmevio.com.driverproduction;

import android.view.View;

import butterknife.ButterKnife;

public class PickupConfirmTypeActivity$$ViewBinder<T extends PickupConfirmTypeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.exitLayout, "field 'exitLayout'");
        target.exitLayout = finder.castView(view, R.id.exitLayout, "field 'exitLayout'");
        // The id is ibGoBack, while the field it fills is btnBack.
        view = finder.findRequiredView(source, R.id.ibGoBack, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.ibGoBack, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.confirmIcon, "field 'confirmIcon'");
        target.confirmIcon = finder.castView(view, R.id.confirmIcon, "field 'confirmIcon'");
    }

    @Override
    public void unbind(T target) {
        target.exitLayout = null;
        target.btnBack = null;
        target.confirmIcon = null;
    }
}
