/*
 * Binds ten view fields of DeliveryDetails2Activity to their layout views and clears them again.
 * Each bind looks up a required view by id and casts it to the field's widget type, so the layout
 * must contain every one of these ids. Note that the listView field is bound to the view with id
 * listView2. unbind sets the same ten fields back to null.
 */
package galmevio.com.driverproduction;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DeliveryDetails2Activity$$ViewBinder<T extends DeliveryDetails2Activity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the id is absent from the source, and castView fails when
        // the view is not of the expected type, so a layout mismatch shows up when the screen is
        // bound.
        target.tvTotalOrder = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTotalOrder,
                "field 'tvTotalOrder'"), R.id.tvTotalOrder, "field 'tvTotalOrder'");
        target.tvCompanyName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvCompanyName,
                "field 'tvCompanyName'"), R.id.tvCompanyName, "field 'tvCompanyName'");
        target.ibGoBack = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.ibGoBack,
                "field 'ibGoBack'"), R.id.ibGoBack, "field 'ibGoBack'");
        target.ivOther = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivOther,
                "field 'ivOther'"), R.id.ivOther, "field 'ivOther'");
        target.llOther = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llOther,
                "field 'llOther'"), R.id.llOther, "field 'llOther'");
        target.rlMap = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlMap,
                "field 'rlMap'"), R.id.rlMap, "field 'rlMap'");
        target.tvMap = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvMap,
                "field 'tvMap'"), R.id.tvMap, "field 'tvMap'");
        target.listView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listView2,
                "field 'listView'"), R.id.listView2, "field 'listView'");
        target.exitLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.exitLayout,
                "field 'exitLayout'"), R.id.exitLayout, "field 'exitLayout'");
        target.logoImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.logoImage,
                "field 'logoImage'"), R.id.logoImage, "field 'logoImage'");
    }

    @Override
    public void unbind(T target) {
        // Each field bound above is set back to null so the views can be released with the layout.
        target.tvTotalOrder = null;
        target.tvCompanyName = null;
        target.ibGoBack = null;
        target.ivOther = null;
        target.llOther = null;
        target.rlMap = null;
        target.tvMap = null;
        target.listView = null;
        target.exitLayout = null;
        target.logoImage = null;
    }
}
