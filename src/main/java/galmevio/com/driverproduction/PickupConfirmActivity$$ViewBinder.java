/*
 * Copies five views from the layout into the fields of a PickupConfirmActivity when it is bound,
 * and sets those same five fields back to null when it is unbound.
 */
package galmevio.com.driverproduction;

import android.view.View;

import butterknife.ButterKnife;

public class PickupConfirmActivity$$ViewBinder<T extends PickupConfirmActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView looks the view up by id in source, and castView casts it to the field's
        // type; the quoted text names the field in the error ButterKnife raises if either step
        // fails.
        view = finder.findRequiredView(source, R.id.ibGoBack, "field 'ibGoBack'");
        target.ibGoBack = finder.castView(view, R.id.ibGoBack, "field 'ibGoBack'");
        view = finder.findRequiredView(source, R.id.ivPickupConfirmRefresh, "field 'ivPickupConfirmRefresh'");
        target.ivPickupConfirmRefresh = finder.castView(view, R.id.ivPickupConfirmRefresh, "field 'ivPickupConfirmRefresh'");
        view = finder.findRequiredView(source, R.id.btnPickupConfirm, "field 'btnPickupConfirm'");
        target.btnPickupConfirm = finder.castView(view, R.id.btnPickupConfirm, "field 'btnPickupConfirm'");
        // The id is listView2, but the field it fills is listview.
        view = finder.findRequiredView(source, R.id.listView2, "field 'listview'");
        target.listview = finder.castView(view, R.id.listView2, "field 'listview'");
        view = finder.findRequiredView(source, R.id.exitLayout, "field 'exitLayout'");
        target.exitLayout = finder.castView(view, R.id.exitLayout, "field 'exitLayout'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is cleared here, so a new bound field has to be added to both
        // methods.
        target.ibGoBack = null;
        target.ivPickupConfirmRefresh = null;
        target.btnPickupConfirm = null;
        target.listview = null;
        target.exitLayout = null;
    }
}
