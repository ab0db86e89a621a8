/*
 * Binds six views of DeliveryMainActivity's layout to its fields by id, and clears them again on
 * unbind. Each lookup uses findRequiredView, which fails when the id is absent, and castView then
 * casts the view to the field's type, so a missing or wrongly typed view shows up at bind time.
 */
package galmevio.com.driverproduction;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.ButterKnife;

public class DeliveryMainActivity$$ViewBinder<T extends DeliveryMainActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.btnDelivery, "field 'btnDelivery'");
        target.btnDelivery = (RadioButton) finder.castView(view, R.id.btnDelivery, "field 'btnDelivery'");

        view = (View) finder.findRequiredView(source, R.id.btnCheck, "field 'btnCheck'");
        target.btnCheck = (RadioButton) finder.castView(view, R.id.btnCheck, "field 'btnCheck'");

        // The ibGoBack view is stored in the field btnBack; the quoted name is the one used in
        // error messages.
        view = (View) finder.findRequiredView(source, R.id.ibGoBack,"field 'btnBack'");
        target.btnBack = (ImageButton) finder.castView(view, R.id.ibGoBack, "field 'btnBack'");

        view = (View) finder.findRequiredView(source, R.id.exitLayout, "field 'exitLayout'");
        target.exitLayout = (LinearLayout) finder.castView(view, R.id.exitLayout, "field 'exitLayout'");

        view = (View) finder.findRequiredView(source, R.id.btnConfirmRefresh, "field 'btnConfirmRefresh'");
        target.btnConfirmRefresh = (ImageView) finder.castView(view, R.id.btnConfirmRefresh, "field 'btnConfirmRefresh'");

        view = (View) finder.findRequiredView(source, R.id.logoImage, "field 'logoImage'");
        target.logoImage = (ImageView) finder.castView(view, R.id.logoImage, "field 'logoImage'");
    }

    @Override
    public void unbind(T target) {
        // Clears every bound field, exitLayout included.
        target.btnDelivery = null;
        target.btnCheck = null;
        target.btnBack = null;
        target.exitLayout = null;

        target.btnConfirmRefresh = null;

        target.logoImage = null;
    }
}
