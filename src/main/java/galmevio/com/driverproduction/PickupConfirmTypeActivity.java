/*
 * Hosts one of two pickup fragments, a manual one or a scan one, in the fragment_content
 * container, and lets the confirm icon switch between them. The intent's type extra picks the
 * first fragment to show. The username, the OrderMessage, an optional data list and scanData are
 * handed to whichever fragment is built. Each fragment is added once under its class name as tag
 * and afterwards only hidden or shown. isScanMode and currentFragment track the visible fragment,
 * and the icon shows the image of the other mode. An ItemCount of 1 on the EventBus closes the
 * screen.
 */
package galmevio.com.driverproduction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import galmevio.com.driverproduction.model.ItemCount;
import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.fragment.PickupManualFragment;
import galmevio.com.driverproduction.fragment.PickupScanFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PickupConfirmTypeActivity extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.exitLayout)
    LinearLayout exitLayout;
    @Bind(R.id.ibGoBack)
    ImageButton btnBack;
    @Bind(R.id.confirmIcon)
    ImageView confirmIcon;


    /**
     * The fragment last shown through switchFragment, which is the one hidden on the next toggle.
     */
    private Fragment currentFragment;
    private PickupManualFragment manualFragment;
    private PickupScanFragment scanFragment;
    /**
     * True while the scan fragment is visible; it starts from the type extra.
     */
    private boolean isScanMode = false;
    private String username;
    private String companyName;
    private FragmentTransaction fragmentTransaction;
    private OrderMessage orderMessage;
    /**
     * Order numbers from the data extra, or empty when that extra is absent; given to the scan
     * fragment when it is built.
     */
    private ArrayList<String> scannedOrders;
    private String scanData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_confirm_type);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        exitLayout.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        confirmIcon.setOnClickListener(this);

        scannedOrders = new ArrayList<>();
        isScanMode = getIntent().getBooleanExtra("type", false);

        username = getIntent().getExtras().getString("username");
        orderMessage = (OrderMessage) getIntent().getSerializableExtra("orderMessage");
        companyName = orderMessage.getCompany();

        if (getIntent().getStringArrayListExtra("data") != null) {
            scannedOrders.addAll(getIntent().getStringArrayListExtra("data"));
        }

        scanData = getIntent().getStringExtra("scanData");
        // These tags match the ones switchFragment uses when it adds a fragment.
        manualFragment = (PickupManualFragment) getSupportFragmentManager().findFragmentByTag(PickupManualFragment.class.getName());
        scanFragment = (PickupScanFragment) getSupportFragmentManager().findFragmentByTag(PickupScanFragment.class.getName());

        if (!isScanMode) {
            // Null unless the fragment was restored with a recreated activity, so a new one is
            // built only the first time; the other one, if restored, is hidden.
            if (manualFragment == null) {
                manualFragment = PickupManualFragment.newInstance(username, companyName, orderMessage);
            }
            switchFragment(scanFragment, manualFragment);
            // While the manual fragment is showing, the icon shows the scan image, the mode a tap
            // switches to.
            Glide.with(this).load(R.mipmap.scan).into(confirmIcon);
        } else {
            if (scanFragment == null) {
                scanFragment = PickupScanFragment.newInstance(username, companyName, orderMessage, scannedOrders, scanData);
            }
            switchFragment(manualFragment, scanFragment);
            Glide.with(this).load(R.mipmap.manual).into(confirmIcon);
        }
    }


    /**
     * Hides from, when it is not null, and adds or shows to in one transaction; nothing happens
     * when both are the same fragment, and to must not be null. Example: when starting in manual
     * mode with nothing restored, from is null, so the manual fragment is only added.
     */
    private void switchFragment(Fragment from, Fragment to) {
        if (from != to) {
            currentFragment = to;
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (from != null) {
                fragmentTransaction.hide(from);
            }
            // A fragment is added, with its class name as tag, only the first time; later switches
            // just show it, so its view and state are kept.
            if (!to.isAdded()) {
                fragmentTransaction.add(R.id.fragment_content, to, to.getClass().getName()).commit();
            } else {
                fragmentTransaction.show(to).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmIcon:
                if (isScanMode) {
                    if (manualFragment == null) {
                        manualFragment = PickupManualFragment.newInstance(username, companyName, orderMessage);
                    }
                    // currentFragment is hidden rather than scanFragment, because currentFragment
                    // is the fragment actually on screen.
                    switchFragment(currentFragment, manualFragment);
                    Glide.with(this).load(R.mipmap.scan).into(confirmIcon);
                    // The flag is flipped only after the switch, so the next tap goes the other
                    // way.
                    isScanMode = false;
                } else {
                    if (scanFragment == null) {
                        scanFragment = PickupScanFragment.newInstance(username, companyName, orderMessage, scannedOrders, scanData);
                    }
                    switchFragment(currentFragment, scanFragment);
                    Glide.with(this).load(R.mipmap.manual).into(confirmIcon);
                    isScanMode = true;
                }
                break;
            case R.id.ibGoBack:
                finish();
                break;
            case R.id.exitLayout:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * Unlike PickupConfirmActivity, this handler has no flag and closes on every ItemCount of 1.
     */
    @Subscribe
    public void onEvent(ItemCount itemCount) {
        switch (itemCount.getValue()) {
            case 1:
                finish();
                break;
        }
    }
}
