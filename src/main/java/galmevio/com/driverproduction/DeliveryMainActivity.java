/*
 * Hosts the delivery and check-out tabs as fragments inside fragment_content. The "check-out"
 * intent extra picks the first tab, and each fragment is created on demand for the stored
 * username. The activity listens on EventBus from onCreate to onDestroy: ResultCode 1 switches to
 * the confirm-checkout fragment, ResultCode 2 rebuilds the job fragment, and ItemCount 2 closes
 * the screen. Fragments are hidden and shown rather than replaced, so fragments already added keep
 * their state while another is on screen.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import galmevio.com.driverproduction.model.ItemCount;
import galmevio.com.driverproduction.model.ResultCode;
import galmevio.com.driverproduction.fragment.DeliveryCheckFragment;
import galmevio.com.driverproduction.fragment.DeliveryConfirmCheckoutFragment;
import galmevio.com.driverproduction.fragment.DeliveryJobFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeliveryMainActivity extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.btnDelivery)
    RadioButton btnDelivery;
    @Bind(R.id.btnCheck)
    RadioButton btnCheck;

    @Bind(R.id.ibGoBack)
    ImageButton btnBack;

    @Bind(R.id.exitLayout)
    LinearLayout exitLayout;

    @Bind(R.id.btnConfirmRefresh)
    ImageView btnConfirmRefresh;

    @Bind(R.id.logoImage)
    ImageView logoImage;

    private DeliveryJobFragment jobFragment;
    private DeliveryCheckFragment checkFragment;
    private DeliveryConfirmCheckoutFragment confirmCheckoutFragment;
    Context context = this;
    /**
     * Read once from the "check-out" extra; false, the default, opens the delivery tab.
     */
    private boolean checkOutMode = false;

    private String username = "";

    /**
     * Fragment now on screen; it is null until the first switch, so that first call hides nothing.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_main);

        // Binding must come before the listener calls below, which use the bound fields.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events arrive only while the activity
        // exists.
        EventBus.getDefault().register(this);

        btnDelivery.setOnClickListener(this);
        btnCheck.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        exitLayout.setOnClickListener(this);

        btnConfirmRefresh.setOnClickListener(this);
        logoImage.setOnClickListener(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        username = prefs.getString("username", "");

        checkOutMode = getIntent().getBooleanExtra("check-out", false);

        if(checkOutMode==false){
            btnDelivery.setChecked(true);
            jobFragment = DeliveryJobFragment.newInstance(username);
            switchFragment(currentFragment, jobFragment);
        }else {
            btnCheck.setChecked(true);
            checkFragment = DeliveryCheckFragment.newInstance(username);
            switchFragment(currentFragment, checkFragment);
        }
    }

    // 切换fragment
    private void switchFragment(Fragment oldFragment, Fragment newFragment) {
        // Switching to the fragment already shown does nothing. Otherwise the old fragment is
        // hidden, not removed, and the new one is added the first time and only shown later, all
        // in one committed transaction.
        if (oldFragment != newFragment) {
            this.currentFragment = newFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (oldFragment != null) {
                transaction.hide(oldFragment);
            }
            if (!newFragment.isAdded()) {
                transaction.add(R.id.fragment_content, newFragment).commit();
            } else {
                transaction.show(newFragment).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibGoBack:
                finish();
                break;
            case R.id.exitLayout:
                finish();
                break;
            case R.id.logoImage:
                finish();
                break;
            case R.id.btnConfirmRefresh:
                // Posts ResultCode 4; this activity's own handler ignores that value, so it takes
                // effect only in other subscribers.
                EventBus.getDefault().post(new ResultCode(4));
                break;
            case R.id.btnDelivery:
                // delivery
                if (jobFragment == null) {jobFragment = DeliveryJobFragment.newInstance(username);}
                // The refresh button is shown only while the confirm-checkout fragment is on
                // screen.
                btnConfirmRefresh.setVisibility(View.GONE);
                switchFragment(currentFragment, jobFragment);
                break;
            case R.id.btnCheck:
                // Check out
                if (checkFragment == null) {checkFragment = DeliveryCheckFragment.newInstance(username);}
                btnConfirmRefresh.setVisibility(View.GONE);
                switchFragment(currentFragment, checkFragment);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(ItemCount item) {
        switch (item.getValue()) {
            case 2:
                // DeliveryIssueActivity posts this value after a successful photo upload.
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(ResultCode item) {
        switch (item.getValue()) {
            case 1:
                if (confirmCheckoutFragment == null) {confirmCheckoutFragment = new DeliveryConfirmCheckoutFragment();}
                // Shows the refresh button that belongs to the confirm-checkout view.
                btnConfirmRefresh.setVisibility(View.VISIBLE);
                switchFragment(currentFragment, confirmCheckoutFragment);
                // setChecked only marks the tab; it does not call the click listener, so no second
                // switch follows.
                btnCheck.setChecked(true);
                break;
            case 2:
                // A new job fragment is made each time so its data is reloaded. The old one is
                // removed, so job fragments do not pile up.
                if (jobFragment != null) {getSupportFragmentManager().beginTransaction().remove(jobFragment).commit();}
                jobFragment = null;
                if (jobFragment == null) {jobFragment = DeliveryJobFragment.newInstance(username);}
                btnConfirmRefresh.setVisibility(View.GONE);
                switchFragment(currentFragment, jobFragment);
                btnDelivery.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back here after a logout opens the login screen and
        // closes this one.
        if (new AppUtils().isLoggedOut(context)) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);

        jobFragment = null;
        checkFragment = null;
    }
}
