/*
 * Shows one pickup stop from an OrderMessage passed in the launching intent, then asks the server
 * for the orders at that stop and fills in their count and contact. onCreate reads the extras,
 * bindViews wires the click listeners and fixed text, and loadOrderDetails fetches and counts the
 * orders. The number of orders with status "2015" decides what the main button does: with none it
 * opens PickupDetails2Activity, otherwise it first calls updatePickupStatus. The activity listens
 * on the default EventBus from onCreate to onDestroy, where an ItemCount of 1 closes it, and
 * onResume sends the user to LoginActivity once AppUtils reports a logout.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import galmevio.com.driverproduction.bean.OrderData;
import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.model.ItemCount;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Pickup info Class
 */

public class PickupDetailsActivity extends RxAppCompatActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate and set to null by unbind in onDestroy, so they are
     * usable only between those two calls.
     */
    @Bind(R.id.tvCompanyName)TextView tvCompanyName;
    @Bind(R.id.tvTotalOrder) TextView tvTotalOrder;
    @Bind(R.id.tvPickupTime) TextView tvPickupTime;
    @Bind(R.id.tvAddr1) TextView tvAddr1;
    @Bind(R.id.tvAddr2) TextView tvAddr2;
    @Bind(R.id.tvPostCode)TextView tvPostCode;
    @Bind(R.id.tvAttn)TextView tvAttn;
    @Bind(R.id.ibGoBack) ImageButton btnBack;
    @Bind(R.id.tvStartToPickup)TextView tvStartToPickup;
    @Bind(R.id.tvMap)TextView tvMap;
    @Bind(R.id.rlMap)RelativeLayout rlMap;
    @Bind(R.id.exitLayout)LinearLayout exitLayout;
    @Bind(R.id.infoLayout)TipInfoLayout infoLayout;
    @Bind(R.id.logoImage) ImageView logoImage;

    /**
     * Lets the subscriber callbacks below pass the activity to Toast, since inside an anonymous
     * class this refers to the subscriber.
     */
    private Context context = this;
    /**
     * orderCount and collectedCount are reset to 0 and recounted on each successful load, so they
     * always describe the most recent response.
     */
    private int orderCount = 0;
    private List<OrderData> orders;
    private String username;
    private String phoneNumber = "";
    /**
     * Both coordinates stay as strings; onClick treats null or "0" in either one as a missing
     * location.
     */
    private String latitude;
    private String longitude;
    private OrderMessage orderMessage;
    /**
     * Also read by onClick to choose between opening details and starting collection.
     */
    private int collectedCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_details);

        // Views must be bound before bindViews runs, since it calls methods on every bound field.
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; without it onEvent never receives the ItemCount
        // posted on logo taps.
        EventBus.getDefault().register(this);

        // The launching intent must carry a username string and a serializable orderMessage,
        // because orderMessage is used right away.
        Bundle extras = getIntent().getExtras();
        username = extras.getString("username");

        orderMessage = (OrderMessage) getIntent().getSerializableExtra("orderMessage");
        phoneNumber = orderMessage.getPhoneNum();
        latitude = orderMessage.getLati();
        longitude = orderMessage.getLogi();
        // Holds an empty list until the first successful load replaces it.
        orders = new ArrayList<>();

        bindViews();
        loadOrderDetails();
    }

    private void bindViews() {
        btnBack.setOnClickListener(this);
        tvMap.setOnClickListener(this);
        rlMap.setOnClickListener(this);
        tvStartToPickup.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        logoImage.setOnClickListener(this);

        tvCompanyName.setText(orderMessage.getCompany());
        tvPickupTime.setText("Pickup Time: " + orderMessage.getCollectiontimeslot());
        tvAddr1.setText(orderMessage.getAddress1());
        tvAddr2.setText(orderMessage.getAddress2());
        tvPostCode.setText("Singapore " + orderMessage.getPostalcode());

        // The info layout is what the user sees on empty or failed loads, so tapping it starts a
        // fresh request each time.
        infoLayout.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderDetails();
            }
        });
    }

    private void loadOrderDetails() {
        // Each outcome replaces the loading view: hide when orders arrive, showEmpty for an empty
        // array, and an error view on failure.
        infoLayout.showLoading();
        //发送查询
        String address1 = orderMessage.getAddress1();
        String address2 = orderMessage.getAddress2();
        String address3 = orderMessage.getAddress3();
        // A null third address line is sent as an empty string.
        if (address3 == null){
            address3 = "";
        }
        String postalcode = orderMessage.getPostalcode();
        String company = orderMessage.getCompany();
        String mid = orderMessage.getMid();
        String collectionTimeSlot= orderMessage.getCollectiontimeslot();

        try {
            // bindUntilEvent(DESTROY) stops the response from reaching these callbacks once the
            // activity is destroyed and its views are unbound.
            ApiRequests.getCompanyCollectionDetails(
                    address1,address2,address3,postalcode,company,mid,username,collectionTimeSlot)
                    .asObservable()
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ApiSubscriber(){
                        @Override
                        public void onSuccess(String response) {
                            Log.e("详情数据----> ", response);
                            if (response != null && !response.isEmpty()){
                                // Resetting here stops a reload from adding to the previous
                                // totals.
                                orderCount = 0;
                                collectedCount = 0;
                                Gson gson = new Gson();
                                // The body must be a JSON array of OrderData. An empty array shows
                                // the empty view, and an order with a null status throws on equals.
                                orders = gson.fromJson(response, new TypeToken<List<OrderData>>(){}.getType());
                                if (orders.isEmpty()) {
                                    infoLayout.showEmpty();
                                    return;
                                }
                                // For statuses "2015", "1", "2015" this yields orderCount 3 and
                                // collectedCount 2, so the button reads "Start to Collect";
                                // orderCount always equals orders.size().
                                for (OrderData orderData : orders) {
                                    orderCount++;
                                    if (orderData.getOrderstatus().equals("2015")){
                                         collectedCount++;
                                    }
                                }
                                tvTotalOrder.setText("Order Number: " + String.valueOf(orderCount));
                                // The contact comes from the first order; the empty check above
                                // ensures one exists.
                                tvAttn.setText(orders.get(0).getPkcontact());
                                // The button text doubles as state: onPrimaryAction compares it
                                // against "Details".
                                if (collectedCount == 0) {
                                    tvStartToPickup.setText("Details");
                                    tvStartToPickup.setVisibility(View.VISIBLE);
                                } else {
                                    tvStartToPickup.setText("Start to Collect");
                                    tvStartToPickup.setVisibility(View.VISIBLE);
                                }

                                infoLayout.hide();
                            }else{
                                Toast.makeText(context,"Response is null",Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onFailure(Throwable e) {
                            // A ConnectException gets the network error view; anything else shows
                            // its message with a reload hint, and tapping either view reloads
                            // through the listener set in bindViews.
                            if (e instanceof ConnectException) {
                                infoLayout.showNetworkError();
                            } else {
                                infoLayout.setLoadError(e.getMessage()+ "\r\ntouch to reload");
                            }
                        }
                    });

        } catch (Exception e) {
            // Only exceptions thrown while building the request land here; errors from the request
            // itself go to onFailure.
            e.printStackTrace();
        }
    }

    /**
     * Opens an SMS app on an smsto URI with a prefilled message; the user still has to send it.
     */
    public void sendSms(String phoneNo){
        Log.e("phoneNo----> ", phoneNo);
        Uri uri = Uri.parse("smsto:" + phoneNo);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", "We will do your delivery in 2 hours. -- Acme Couriers");
        startActivity(it);
    }

    /**
     * Any button text other than "Details", such as "Start to Collect", sends the SMS; only
     * "Details" opens the second details screen.
     */
    public void onPrimaryAction(){
        if (!tvStartToPickup.getText().equals("Details")) {
            sendSms(phoneNumber);
        } else {   //点击Details进入其他页面
            Intent intent = new Intent(PickupDetailsActivity.this, PickupDetails2Activity.class);
            intent.putExtra("username", username);
            // The count travels as a string, so the receiving activity has to parse it.
            intent.putExtra("orderCount", String.valueOf(orderCount));
            intent.putExtra("orderMessage", orderMessage);
            startActivity(intent);
        }
    }


    /**
     *  转换状态
     */
    private void updatePickupStatus() {
        // 发送查询
        String address1 = orderMessage.getAddress1();
        // Sends the same stop fields as loadOrderDetails, plus the time slot, to startCollect;
        // only a successful reply goes on to the SMS and a reload.
        String address2 = orderMessage.getAddress2();
        String address3 = orderMessage.getAddress3();
        if (address3 == null){
            address3 = "";
        }
        String postalcode = orderMessage.getPostalcode();
        String company = orderMessage.getCompany();
        String collectiontimeslot = orderMessage.getCollectiontimeslot();
        String mid = orderMessage.getMid();

        // bindToLifecycle ends the subscription at the lifecycle event that matches the one
        // current when it subscribes; subscribing from a click while resumed, that is onPause.
        try {
            // The argument order differs from getCompanyCollectionDetails: the time slot comes
            // before mid and username.
            ApiRequests.startCollect(address1,address2,address3,postalcode,company,collectiontimeslot,mid, username)
                    .asObservable()
                    .compose(bindToLifecycle())
                    .subscribe(new ApiSubscriber(){
                        @Override
                        public void onSuccess(String response) {
                            Log.e("UpdateStart结果----> ", response);
                            if (response != null && !response.isEmpty()){
                                // Only the exact body "success" counts: onPrimaryAction then sees
                                // "Start to Collect" and sends the SMS, and the reload refreshes
                                // counts and button text. Any other non-empty body closes the
                                // activity.
                                if (response.equals("success")) {
                                    onPrimaryAction();
                                    loadOrderDetails();
                                } else {
                                    finish();
                                }
                            }else{
                                Toast.makeText(context,"Response is null",Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onFailure(Throwable e) {
                            // A failure only shows its message; the user can tap the button again
                            // to retry.
                            Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openMapsNavigation() {
        // Builds a turn-by-turn navigation URI as "latitude,longitude"; setPackage limits it to
        // Google Maps, which is why onClick checks the app is installed, as startActivity throws
        // when no activity can handle the intent.
        Uri uri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibGoBack:
            case R.id.exitLayout:
                finish();
                break;
            case R.id.logoImage:
                // Every subscriber registered on the default bus receives this, including this
                // activity's own onEvent.
                EventBus.getDefault().post(new ItemCount(1));
                finish();
                break;
            case R.id.rlMap:
            case R.id.tvMap:
                // A null or "0" value in either coordinate rejects navigation before any intent is
                // built.
                if (latitude == null || latitude.equals("0") || longitude == null || longitude.equals("0")) {
                    Toast.makeText(this, "Invalid Address, missing Latitude and Longitude", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AppUtils.isPackageInstalled(this, "com.google.android.apps.maps")) {
                    Toast.makeText(this, "You have not installed the Google Maps app", Toast.LENGTH_SHORT).show();
                    return;
                }
                openMapsNavigation();
                break;
            case R.id.tvStartToPickup:
                // With no orders at status "2015", the button shows "Details" after a load, so
                // onPrimaryAction opens the second screen; otherwise collection is started on the
                // server first.
                if (collectedCount == 0) {
                    onPrimaryAction();
                } else {
                    updatePickupStatus();
                }
                break;
        }
    }



    @Subscribe
    public void onEvent(ItemCount data){
        // Only the value 1 is handled; every other value is ignored.
        switch (data.getValue()){
            case 1:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 测试是否退出登录了
        if (new AppUtils().isLoggedOut(context)) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views; the DESTROY-bound request no longer calls back into them after
        // this point.
        ButterKnife.unbind(this);
        // Matches the register call in onCreate, so the default bus drops its reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
