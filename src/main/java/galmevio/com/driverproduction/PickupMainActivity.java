/*
 * Hosts two pickup screens, an order list and a check-in view, in one container and switches
 * between them with two radio buttons. The boolean intent extra "check-in" chooses which one
 * appears first. switchFragment hides the current fragment and adds or shows the target, then
 * records it in currentFragment, which the radio handlers pass as the fragment to hide next. The
 * activity is registered on EventBus from onCreate to onDestroy and finishes when an ItemCount
 * with value 1 arrives, as PickupIssueActivity posts after a successful status update.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import galmevio.com.driverproduction.model.ItemCount;
import galmevio.com.driverproduction.fragment.PickupCheckinFragment;
import galmevio.com.driverproduction.fragment.PickupOrderFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PickupMainActivity extends RxAppCompatActivity implements View.OnClickListener {

    @Bind(R.id.btnCollection)
    RadioButton btnCollection;
    @Bind(R.id.btnCheck)
    RadioButton btnCheck;
    @Bind(R.id.ibGoBack)
    ImageButton btnBack;
    @Bind(R.id.exitLayout)
    LinearLayout exitLayout;
    @Bind(R.id.logoImage)
    ImageView logoImage;

    /**
     * Read from preferences and passed to the order fragment whenever one is created.
     */
    private String username = "";

    /**
     * This is the fragment currently shown; it stays null until the first switch.
     */
    private Fragment currentFragment;
    private FragmentTransaction fragmentTransaction;
    private PickupOrderFragment orderFragment;
    private PickupCheckinFragment checkinFragment;
    Context context = this;
    private boolean isCheckIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_main);
        ButterKnife.bind(this);

        // Registered here and unregistered in onDestroy; onEvent only receives events while
        // registered.
        EventBus.getDefault().register(this);

        btnCollection.setOnClickListener(this);
        btnCheck.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        logoImage.setOnClickListener(this);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        username = pref.getString("username", "");

        isCheckIn = getIntent().getBooleanExtra("check-in", false);
        // A recreated activity gets its fragments back; they are reused, and the other one hidden.
        orderFragment = (PickupOrderFragment) getSupportFragmentManager().findFragmentByTag(PickupOrderFragment.class.getName());
        checkinFragment = (PickupCheckinFragment) getSupportFragmentManager().findFragmentByTag(PickupCheckinFragment.class.getName());
        if (!isCheckIn) {
            btnCollection.setChecked(true);

            if (orderFragment == null) {
                orderFragment = PickupOrderFragment.newInstance(username);
            }
            // On a fresh start checkinFragment is null, so nothing is hidden.
            switchFragment(checkinFragment, orderFragment);

        } else {
            btnCheck.setChecked(true);

            if (checkinFragment == null) {
                checkinFragment = new PickupCheckinFragment();
            }
            switchFragment(orderFragment, checkinFragment);
        }

    }

    private void switchFragment(Fragment from, Fragment to) {
        // Switching to the fragment already shown does nothing, so tapping the checked button
        // again has no effect.
        if (from == to) {
            return;
        }

        currentFragment = to;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (from != null) {
            fragmentTransaction.hide(from);
        }

        if (!to.isAdded()) { // first switch to this fragment adds it, later switches only show it
            // Tagged with the class name, which is the tag onCreate uses to find the fragment
            // again after recreation.
            fragmentTransaction.add(R.id.fragment_content, to, to.getClass().getName()).commit();

        } else {
            fragmentTransaction.show(to).commit();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnCollection:

                if (orderFragment == null) {
                    orderFragment = PickupOrderFragment.newInstance(username);
                }
                // currentFragment is the one that gets hidden.
                switchFragment(currentFragment, orderFragment);

                break;

            case R.id.btnCheck:

                if (checkinFragment == null) {
                    checkinFragment = new PickupCheckinFragment();
                }
                switchFragment(currentFragment, checkinFragment);

                break;

            case R.id.ibGoBack:
                finish();
                break;
            case R.id.exitLayout:
                finish();
                break;
            case R.id.logoImage:
                finish();
                break;
        }
    }

    @Subscribe
    public void onEvent(ItemCount itemCount) {
        // Only value 1 is acted on; other values are ignored by this activity.
        switch (itemCount.getValue()) {
            case 1:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ButterKnife.unbind(this);

        // Unregistering stops EventBus from holding or calling the destroyed activity.
        EventBus.getDefault().unregister(this);

        if (orderFragment != null) {
            orderFragment = null;
        }

        if (checkinFragment != null) {
            checkinFragment = null;
        }
    }
}
