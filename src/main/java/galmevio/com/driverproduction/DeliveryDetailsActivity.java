/*
 * Shows one pickup stop passed in by the caller, loads its orders from the server and offers
 * either an order-detail screen or a start-of-delivery step. onCreate reads the intent extras,
 * binds views and triggers loadOrders, whose response sets orderCount, doneOrderCount and the
 * label of tvStartToDelivery. onClick reads those same fields to pick the next action.
 * updateStatus sends the start call and, on a "success" reply, runs startDelivery and reloads.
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

import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;
import galmevio.com.driverproduction.bean.OrderData;
import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.model.ItemCount;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Detail screen for one delivery stop. It fetches the stop's orders and either opens the order
 * details or starts delivery, depending on how many orders have status "3050". It also closes
 * itself when an ItemCount event with value 2 is posted.
 */
public class DeliveryDetailsActivity extends RxAppCompatActivity implements View.OnClickListener {

    @Bind(R.id.tvCompanyName)
    TextView tvCompanyName;
    @Bind(R.id.tvTotalOrder)
    TextView tvTotalOrder;
    @Bind(R.id.tvPickupTime)
    TextView tvPickupTime;
    @Bind(R.id.tvAddr1)
    TextView tvAddr1;
    @Bind(R.id.tvAddr2)
    TextView tvAddr2;
    @Bind(R.id.tvPostCode)
    TextView tvPostCode;
    @Bind(R.id.tvAttn)
    TextView tvAttn;
    @Bind(R.id.ibGoBack)
    ImageButton ibGoBack;
    @Bind(R.id.tvStartToDelivery)
    TextView tvStartToDelivery;
    @Bind(R.id.tvMap)
    TextView tvMap;
    @Bind(R.id.rlMap)
    RelativeLayout rlMap;
    @Bind(R.id.exitLayout)
    LinearLayout exitLayout;
    /**
     * Switches between loading, empty, network-error and load-error states over the content;
     * setupViews gives it a click handler that reruns loadOrders.
     */
    @Bind(R.id.infoLayout)
    TipInfoLayout infoLayout;
    @Bind(R.id.logoImage)
    ImageView logoImage;

    private OrderMessage orderMessage;
    /**
     * Refers to this activity so the anonymous subscribers below can pass it to Toast.
     */
    private Context context = this;
    /**
     * Number of loaded orders whose status is "3050". It is recomputed on each successful load and
     * read by onClick to choose between startDelivery and updateStatus.
     */
    private int doneOrderCount = 0;
    private String username;
    /**
     * Total orders in the last successful load, passed on as a string extra to the detail screen.
     */
    private int orderCount = 0;
    private String companyName;
    private String pickupDate, pickupAddr1, pickupAddr2, pkPostalCode,
            pkContact, pkContactNo;
    /**
     * Starts empty and is replaced by the parsed list on each successful load.
     */
    private List<OrderData> orders;
    /**
     * Latitude and longitude as strings from the intent; a null value or "0" blocks opening the
     * map.
     */
    private String lati;
    private String logi;
    /**
     * Recipient for the SMS sent by startDelivery, taken from orderMessage in onCreate.
     */
    private String phoneNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_details);
        ButterKnife.bind(this);
        //注册消息
        EventBus.getDefault().register(this);

        //获取上一页面的参数
        username = getIntent().getExtras().getString("username");
        companyName = getIntent().getExtras().getString("companyName");
        lati = getIntent().getExtras().getString("lati");
        logi = getIntent().getExtras().getString("logi");
        // orderMessage must be present, since the next line and setupViews call its getters with
        // no null check.
        orderMessage = (OrderMessage) getIntent().getSerializableExtra("orderMessage");

        phoneNum = orderMessage.getPhoneNum();

        //订单列表
        orders = new ArrayList<OrderData>();

        // Views get their listeners and the retry handler before the first request starts.
        setupViews();
        loadOrders();//加载数据
    }

    private void setupViews() {
        ibGoBack.setOnClickListener(this);
        tvMap.setOnClickListener(this);
        rlMap.setOnClickListener(this);
        tvStartToDelivery.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        logoImage.setOnClickListener(this);

        tvCompanyName.setText(orderMessage.getCompany());
        // These fields come straight from orderMessage, so they show before the order list
        // arrives; only the total and the contact wait for loadOrders.
        tvPickupTime.setText("Pickup Time: " + orderMessage.getCollectiontimeslot());
        tvAddr1.setText(orderMessage.getAddress1());
        tvAddr2.setText(orderMessage.getAddress2());
        tvPostCode.setText("Singapore " + orderMessage.getPostalcode());

        //加载失败，点击了重新加载数据
        infoLayout.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders();//加载数据
            }
        });
    }

    /**
     * 加载订单数据
     */
    private void loadOrders() {
        // Every call, including retries from infoLayout, puts the screen back in its loading state
        // before the request.
        infoLayout.showLoading();//显示加载界面
        String address1 = orderMessage.getAddress1();
        String address2 = orderMessage.getAddress2();
        // A null third address line is sent as an empty string.
        String address3 = orderMessage.getAddress3()==null?"":orderMessage.getAddress3();
        String postalcode =orderMessage.getPostalcode();
        String company = orderMessage.getCompany();
        String mid = orderMessage.getMid();
        new AppUtils().md5(getString(R.string.key));

        try {
            // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so a
            // late response is not delivered to released views.
            ApiRequests.getCompanyDeliveryDetails(address1,address2,address3,postalcode,company,mid,username)
                    .asObservable().compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String jsonModel) {
                            if (jsonModel != null && !jsonModel.isEmpty()) {
                                Log.e("Delivery请求---> ",jsonModel);
                                // Both counters are reset because a reload after updateStatus
                                // reuses them; without this they would add up across loads.
                                orderCount = 0;
                                doneOrderCount = 0;
                                Type type = new TypeToken<List<OrderData>>() {
                                }.getType();
                                Gson gson = new Gson();
                                // The whole response body is parsed as a JSON array of orders.
                                orders = gson.fromJson(jsonModel, type);

                                //遍历集合，统计订单总数和状态为3050的订单数量
                                for (OrderData order : orders) {
                                    orderCount++;
                                    // Calling equals on the status requires every order to carry a
                                    // non-null orderstatus.
                                    if (order.getOrderstatus().equals("3050")) {
                                        doneOrderCount++;
                                    }
                                }

                                //把订单数量、联系人设置到界面上
                                tvTotalOrder.setText("Order Number: " + String.valueOf(orderCount));
                                // The contact is taken from the first order only; a stop with no
                                // orders shows the empty view instead.
                                if (orders.isEmpty()) {
                                    infoLayout.showEmpty();
                                    return;
                                }
                                tvAttn.setText(orders.get(0).getPkcontact());

                                // The label set here is what startDelivery later compares with
                                // "Details" to choose between opening the detail screen and
                                // sending an SMS.
                                if (doneOrderCount == 0) {//没有状态为3050的订单
                                    tvStartToDelivery.setText("Details");
                                    tvStartToDelivery.setVisibility(View.VISIBLE);
                                } else {//有状态为3050的订单
                                    tvStartToDelivery.setText("Start to Delivery");
                                    tvStartToDelivery.setVisibility(View.VISIBLE);
                                }

                                // The content is revealed only after a non-empty list has been
                                // counted and labelled.
                                infoLayout.hide();

                            }else {
                                // A null or empty body shows a Toast and the empty view, the same
                                // state as an empty list.
                                Toast.makeText(context, "Response is null", Toast.LENGTH_LONG).show();
                                infoLayout.showEmpty();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            e.printStackTrace();
                            // A ConnectException gets the network-error view. Any other failure
                            // shows its message followed by a prompt to touch and reload.
                            if(e instanceof ConnectException){
                                infoLayout.showNetworkError();
                            }else {
                                infoLayout.setLoadError(e.getMessage() + "\r\ntouch to reload");
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 改变送达状态
     */
    private void updateStatus() {
        // Sends the same stop identification as loadOrders, including the empty string for a
        // missing third address line.
        String mid = orderMessage.getMid();
        String address1 = orderMessage.getAddress1();
        String address2 = orderMessage.getAddress2();
        String address3 = orderMessage.getAddress3()==null?"":orderMessage.getAddress3();
        String postalcode = orderMessage.getPostalcode();
        String company = orderMessage.getCompany();

        try {
            ApiRequests.startDelivery(address1,address2,address3,postalcode,company,mid,username)
                    .asObservable()
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ApiSubscriber() {

                        @Override
                        public void onSuccess(String s) {
                            Log.e("delivery 状态结果---> ",String.valueOf(s));
                            if (s != null && !s.isEmpty()) {
                                // Only the exact reply "success" goes on; any other non-empty
                                // reply closes the screen. updateStatus is only reached when
                                // doneOrderCount is above zero, so the label still reads "Start to
                                // Delivery" and startDelivery sends the SMS. loadOrders then
                                // refreshes the counts and the label.
                                if (s.equals("success")) { //更新状态成功
                                    startDelivery();//界面发生跳转
                                    loadOrders();//重新加载数据
                                } else {  //关闭当前界面
                                    finish();
                                }

                            } else {
                                Toast.makeText(context, "Response is null", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // A failure only shows its message; the screen and the counters stay
                            // as they were.
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 发送短信
     */
    public void sendSms(String phoneNum) {
        // ACTION_SENDTO with an smsto: URI hands the number and the prefilled body to a messaging
        // app for the user to send.
        Uri smsToUri = Uri.parse("smsto:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", "We will do your delivery in 2 hours. -- Example Courier");
        startActivity(intent);
    }

    public void startDelivery() {
        // Branches on the button's current label rather than on the counters, so it depends on
        // loadOrders having set that label. "Details" opens the order screen; any other label
        // sends the SMS.
        if (!tvStartToDelivery.getText().equals("Details")) {
            sendSms(phoneNum);
        } else {
            Intent intent = new Intent(this, DeliveryDetails2Activity.class);
            intent.putExtra("companyName", companyName);
            intent.putExtra("username", username);
            intent.putExtra("pickupdate", pickupDate);
            intent.putExtra("pickupaddrl1", pickupAddr1);
            intent.putExtra("pickupaddrl2", pickupAddr2);
            intent.putExtra("pkpostalcode", pkPostalCode);
            intent.putExtra("pkcontact", pkContact);
            intent.putExtra("pkcontactno", pkContactNo);
            intent.putExtra("orderCount", String.valueOf(orderCount));

            // String.valueOf turns a null coordinate into the text "null" in these extras.
            intent.putExtra("lati", String.valueOf(lati));
            intent.putExtra("logi", String.valueOf(logi));

            intent.putExtra("orderMessage", orderMessage);
            startActivity(intent);
        }
    }

    /**
     * 打开google map
     */
    private void openMap() {
        // For example, lati "1.3521" and logi "103.8198" give google.navigation:q=1.3521,103.8198.
        // setPackage limits the intent to the Maps app, which onClick checks is installed first.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lati + "," + logi);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }


    @Subscribe
    public void onEvent(ItemCount event) {
        // Value 2 is the close signal and other values are ignored. logoImage posts it, and
        // because this activity is registered too, it receives its own post.
        switch (event.getValue()) {
            case 2:  //关闭当前界面
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibGoBack:
            case R.id.exitLayout://返回
                finish();
                break;
            // Posting ItemCount(2) reaches every registered ItemCount subscriber before this
            // screen finishes.
            case R.id.logoImage://通知其他界面关闭并退出
                EventBus.getDefault().post(new ItemCount(2));
                finish();
                break;
            case R.id.tvStartToDelivery:
                // With no "3050" orders, the detail screen opens directly. Otherwise the server is
                // told that delivery starts, and startDelivery runs only after it answers
                // "success".
                if (doneOrderCount == 0) {
                    startDelivery();
                } else {
                    updateStatus();
                }
                break;
            case R.id.rlMap:
            case R.id.tvMap:
                // Coordinates that are null or exactly "0" are refused before any intent is built.
                // The Maps package is checked first because startActivity throws when no app can
                // handle a package-bound intent.
                if (lati == null || lati.equals("0") || logi == null || logi.equals("0")) {
                    Toast.makeText(this, "Invalid Address, missing Latitude and Longitude", Toast.LENGTH_SHORT).show();
                } else {
                    if (AppUtils.isPackageInstalled(DeliveryDetailsActivity.this, "com.google.android.apps.maps")) {
                        openMap();
                    } else {
                        Toast.makeText(this, "You have not installed the Google Maps app", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断是否退出登陆
        // This runs on every resume, so a logout done on another screen closes this one on return.
        if (new AppUtils().isLoggedOut(context)) {
            // Opens the login screen and closes this one.
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Views are unbound and the EventBus registration from onCreate is removed, so posted
        // events no longer reach a destroyed activity.
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
