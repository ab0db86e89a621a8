/*
 * Shows the order numbers a driver must collect from one company, loaded from the server using the
 * address, company, time slot and username passed in with the launching intent. From this screen
 * the driver can call the company, start navigation, view one order or go on to confirm the
 * pickup. onCreate binds the views, registers with EventBus, reads the extras and calls
 * loadOrderList, which fills the orderNos and rowColors lists shared with the ColorRowAdapter. The
 * action dialog's confirm choice calls fetchAllOrders; its per-order requests fill scanResults and
 * scannedCount and open the confirm dialog once every order has answered. The confirm dialog hands
 * the order numbers and scan results to PickupConfirmTypeActivity.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import galmevio.com.driverproduction.dialog.ConfirmOrderDialog;
import galmevio.com.driverproduction.dialog.CustomDialog;
import galmevio.com.driverproduction.dialog.LoadingDialog;
import galmevio.com.driverproduction.dialog.OrderDetailDialog;
import galmevio.com.driverproduction.adapter.ColorRowAdapter;
import galmevio.com.driverproduction.model.ItemCount;
import galmevio.com.driverproduction.bean.OrderDetail;
import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.bean.ScanResult;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PickupDetails2Activity extends RxAppCompatActivity implements View.OnClickListener {

    @Bind(R.id.tvCompanyName)
    TextView tvCompanyName;   //公司名称
    @Bind(R.id.tvTotalOrder)
    TextView tvTotalOrder;      //总订单
    @Bind(R.id.ibGoBack)
    ImageButton ibGoBack;  //Back键
    @Bind(R.id.ivOther)
    ImageView ivOther;
    @Bind(R.id.llOther)
    LinearLayout llOther;
    @Bind(R.id.tvMap)
    TextView tvMap;         //Map
    @Bind(R.id.rlMap)
    RelativeLayout rlMap;
    @Bind(R.id.listView2)
    ListView listview;
    @Bind(R.id.exitLayout)
    LinearLayout exitLayout; //退出界面
    @Bind(R.id.logoImage)
    ImageView logoImage;    //Logo图标

    /**
     * The activity itself, used as the toast context inside the list request callbacks.
     */
    private Context context = PickupDetails2Activity.this;
    private String phoneNum = "";
    private String username, orderCount, latitude, longitude;
    private OrderMessage orderMessage;
    private ColorRowAdapter adapter;
    private ArrayList<String> orderNos;
    private List<Integer> rowColors;
    private int screenWidth;  //屏幕宽
    private OrderDetailDialog itemDialog;
    private CustomDialog actionDialog;
    private ConfirmOrderDialog confirmDialog;
    /**
     * Holds one entry for each order whose detail request succeeded in the current round, in the
     * order the responses arrived rather than list order.
     */
    private ArrayList<ScanResult> scanResults;
    /**
     * Counts successful detail responses; fetchAllOrders resets it to zero before each round.
     */
    private int scannedCount = 0;
    private LoadingDialog loadingDialog;
    /**
     * Set to true on any completed list response, even an empty one, and to false on failure; both
     * confirm dialog buttons check it before leaving the screen.
     */
    private boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_details2);
        ButterKnife.bind(this);
        // The matching unregister is in onDestroy; while registered, onEvent receives ItemCount
        // posts.
        EventBus.getDefault().register(this);
        //获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width in pixels is passed to each dialog's constructor.
        screenWidth = dm.widthPixels;

        ibGoBack.setOnClickListener(this);
        ivOther.setOnClickListener(this);
        llOther.setOnClickListener(this);
        tvMap.setOnClickListener(this);
        rlMap.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        logoImage.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        username = bundle.getString("username");
        orderCount = bundle.getString("orderCount");
        // The intent must carry orderMessage, since its getters are called right away; the phone
        // number and coordinates are copied out once for callPhone and the map click.
        orderMessage = (OrderMessage) getIntent().getSerializableExtra("orderMessage");
        phoneNum = orderMessage.getPhoneNum();
        latitude = orderMessage.getLati();
        longitude = orderMessage.getLogi();
        tvCompanyName.setText(orderMessage.getCompany());
        // initList must run first, because the list request callbacks write into the lists and the
        // adapter it creates.
        initList();
        loadOrderList();
    }

    private void initList() {
        //listView初始化
        orderNos = new ArrayList<>();
        rowColors = new ArrayList<>();
        scanResults = new ArrayList<>();
        // The adapter keeps the same list instances, so clearing and refilling them and then
        // calling notifyDataSetChanged is enough to update the rows.
        adapter = new ColorRowAdapter(PickupDetails2Activity.this, orderNos, rowColors);
        listview.setAdapter(adapter);
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemDialog(position);
                // Returning true consumes the long press so it is not also treated as a click.
                return true;
            }
        });
    }

    private void clearLists(){
        // Only the displayed lists are cleared; scanResults belongs to the detail fetch and is
        // reset there.
        orderNos.clear();
        rowColors.clear();
    }

    private void showItemDialog(int position) {
        // The order number is fixed when the dialog is built. The cancel listener clears the
        // field, so after a cancel the next long press builds a new dialog for the row pressed.
        if (itemDialog == null) {
            itemDialog = new OrderDetailDialog(PickupDetails2Activity.this, R.style.dialog, screenWidth, orderNos.get(position));
            itemDialog.setCanceledOnTouchOutside(true);
        }
        itemDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                itemDialog = null;
            }
        });
        itemDialog.show();
    }

    private void showActionDialog() {
        // The same dialog is reused, but its listener is replaced on every show.
        if (actionDialog == null) {
            actionDialog = new CustomDialog(PickupDetails2Activity.this, R.style.CustomAlertDialogBackground, screenWidth);
        }
        actionDialog.setListener(new CustomDialog.CustomDialogListener() {
            @Override
            public void onCallPhone() {
                callPhone();
            }

            @Override
            public void onTakePhoto() {
                Intent intent = new Intent(PickupDetails2Activity.this, PickupIssueActivity.class);
                // Opens the issue screen with type pickup and the same username and order message.
                intent.putExtra("type", "pickup");
                intent.putExtra("username", username);
                intent.putExtra("orderMessage", orderMessage);
                startActivity(intent);
            }

            @Override
            public void onConfirmOrder() {
                // A count of zero, or short of the orders after a failed request, means the details
                // are not all fetched yet, so they are fetched first. The fetch opens the confirm
                // dialog when it completes.
                if (scannedCount == 0 || scannedCount < orderNos.size()) {
                    //扫描获取所有订单信息, 在confirmation dialog 中使用
                    fetchAllOrders();
                } else {
                    showConfirmDialog();
                }
            }
        });
        actionDialog.show();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(PickupDetails2Activity.this);
        }
        loadingDialog.show();
    }

    /**
     * Resets the counter and results before issuing one request per order. With an empty order
     * list no request is made, so only a toast is shown.
     */
    private void fetchAllOrders() {
        if (orderNos.isEmpty()) {
            Toast.makeText(PickupDetails2Activity.this, "Response is null", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        scannedCount = 0;
        scanResults.clear();
        // Each request is asynchronous, so responses can return in any order and after this loop
        // ends.
        for (String orderNo : this.orderNos) {
            fetchOrderDetail(orderNo);
        }
    }

    private void fetchOrderDetail(final String orderNo) {
        try {
            ApiRequests.getOrderDetails(orderNo)
                    .asObservable()
                    .compose(bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String result) {
                            if (result == null || result.isEmpty()) {
                                Toast.makeText(PickupDetails2Activity.this, "Response is null", Toast.LENGTH_SHORT).show();
                            } else {
                                OrderDetail orderDetail = new Gson().fromJson(result, OrderDetail.class);
                                ScanResult scanResult = new ScanResult();
                                scanResult.setOrderNo(orderNo);
                                // The detail's total item count arrives as a string and is parsed
                                // to an int; every order starts with its scan flag unset.
                                scanResult.setTotalItem(Integer.parseInt(orderDetail.getTotalitem()));
                                scanResult.setScanFinsh(false);
                                scannedCount++;
                                scanResults.add(scanResult);
                                // Only the last response to arrive opens the dialog. A failed
                                // request (which closes the loading dialog) or an empty response
                                // leaves the count short, so the dialog does not appear.
                                if (scannedCount == orderNos.size()) {
                                    Log.e("数据----> ",new Gson().toJson(scanResults));
                                    loadingDialog.dismiss();
                                    showConfirmDialog();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            loadingDialog.dismiss();
                            Toast.makeText(PickupDetails2Activity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showConfirmDialog() {
        // Reused like the action dialog; the listener is set again on every show.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmOrderDialog(PickupDetails2Activity.this, R.style.CustomAlertDialogBackground, screenWidth);
        }
        confirmDialog.setListener(new ConfirmOrderDialog.ConfirmOrderListener() {
            @Override
            public void onManualConfirm() {
                if (dataLoaded) {
                    Intent intent = new Intent(PickupDetails2Activity.this, PickupConfirmTypeActivity.class);
                    intent.putExtra("username", username);
                    intent.putExtra("orderMessage", orderMessage);
                    // The two confirm paths build the same intent except this boolean: false for
                    // manual confirmation here, true for scan confirmation below.
                    intent.putExtra("type", false);
                    intent.putStringArrayListExtra("data", orderNos);
                    // The scan results travel as a JSON array of ScanResult rather than as a
                    // serializable extra.
                    intent.putExtra("scanData",new Gson().toJson(scanResults));
                    startActivity(intent);
                }else{
                    Toast.makeText(PickupDetails2Activity.this,"please be patient waiting for the requested data",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onScanConfirm() {
                if (dataLoaded) {
                    Intent intent = new Intent(PickupDetails2Activity.this, PickupConfirmTypeActivity.class);
                    intent.putExtra("username", username);
                    intent.putExtra("orderMessage", orderMessage);
                    intent.putExtra("type", true);
                    intent.putStringArrayListExtra("data", orderNos);
                    intent.putExtra("scanData",new Gson().toJson(scanResults));
                    startActivity(intent);
                }else{
                    Toast.makeText(PickupDetails2Activity.this,"please be patient waiting for the requested data",Toast.LENGTH_SHORT).show();
                }
            }
        });
        confirmDialog.show();
    }

    //电话
    private void callPhone() {
        Log.e("call phoneNo----> ", phoneNum);
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so it
        // needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //负责读取列表信息
    private void loadOrderList() {
        String address1 = orderMessage.getAddress1();
        String address2 = orderMessage.getAddress2();
        String address3 = orderMessage.getAddress3();
        // Only a null third address line is replaced with an empty string; the other fields are
        // sent as they are.
        if (address3 == null) address3 = "";
        String postcode = orderMessage.getPostalcode();
        String company = orderMessage.getCompany();
        String mid = orderMessage.getMid();
        String timeSlot = orderMessage.getCollectiontimeslot();

        try {
            ApiRequests.getPickupOrdersOfCompany(address1, address2, address3, postcode, company, mid, username, timeSlot)
                    .asObservable()
                    .compose(bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String result) {
                            // Set before the empty check, so an empty response still unlocks the
                            // confirm buttons.
                            dataLoaded =true;
                            Log.e("detail2列表----> ", result);
                            if (result == null || result.isEmpty()) {
                                Toast.makeText(context, "Response is null", Toast.LENGTH_LONG).show();
                            } else {
                                // The limit of -1 keeps trailing empty items, and the last item is
                                // then dropped. For "A1,B2," the split gives A1, B2 and an empty
                                // item, size is 2, and rows A1 and B2 are added. A reply without a
                                // trailing comma, such as "A1", gives size 0 and an empty list.
                                String[] temp = result.split(",", -1);
                                int size = temp.length - 1;                 //去掉末尾的空项
                                clearLists();
                                for (int i = 0; i < size; i++) {
                                    orderNos.add(temp[i]);
                                    // Each order starts with a white row, which keeps the two lists
                                    // the same length.
                                    rowColors.add(Color.WHITE);
                                }
                                adapter.notifyDataSetChanged();
                                // The adapter count equals the number of order numbers just added.
                                tvTotalOrder.setText("Order Number: " + String.valueOf(adapter.getCount()));
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dataLoaded =false;
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openMap() {
        // The google.navigation scheme with q=latitude,longitude starts turn-by-turn directions to
        // that point. Because setPackage limits the intent to Google Maps, onClick checks that the
        // app is installed before calling here.
        String requestStr = "google.navigation:q=" + latitude + "," + longitude;
        Uri gmmIntentUri = Uri.parse(requestStr);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOther:
            case R.id.ivOther:
                showActionDialog();
                break;
            case R.id.rlMap:
            case R.id.tvMap:
                // The string "0" for either coordinate counts as a missing location, just like
                // null.
                if (latitude != null && !latitude.equals("0") && longitude != null && !longitude.equals("0")) {
                    if (AppUtils.isPackageInstalled(PickupDetails2Activity.this, "com.google.android.apps.maps")) {
                        openMap();
                    } else {
                        Toast.makeText(PickupDetails2Activity.this, "You have not installed the Google Maps app", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PickupDetails2Activity.this, "Invalid Address, missing Latitude and Longitude", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.logoImage: {
                // With no break, this case posts the event and then falls through to finish with
                // the two cases below.
                EventBus.getDefault().post(new ItemCount(1));
            }
            case R.id.ibGoBack:
            case R.id.exitLayout:
                finish();
                break;
        }
    }

    @Subscribe
    public void onEvent(ItemCount itemCount) {
        // Only the value 1 is handled, and it closes this screen; other values are ignored.
        switch (itemCount.getValue()) {
            case 1:     //关闭本页面
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind clears the bound view fields, and unregister balances the register call in
        // onCreate.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        // The dialog references are dropped here but not dismissed.
        if (confirmDialog != null) {
            confirmDialog = null;
        }
        if (actionDialog != null) {
            actionDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog = null;
        }
    }
}
