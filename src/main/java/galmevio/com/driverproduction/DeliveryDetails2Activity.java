/*
 * Shows the delivery orders for one company stop and offers actions on it: call the contact,
 * report an issue, confirm delivery, or navigate to the stop in Google Maps. onCreate reads the
 * company, count, coordinates and a serialized OrderMessage from the launching intent. loadOrders
 * then asks the server for the order numbers at that address and fills the list. orderNumbers and
 * checkedStates grow and shrink together, one entry per row. The screen registers on the default
 * EventBus, and an ItemCount of 2 finishes it, whether posted by the logo tap here or by any other
 * sender.
 */
package galmevio.com.driverproduction;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import galmevio.com.driverproduction.adapter.ColorRowAdapter;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;
import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.dialog.CustomDialog;
import galmevio.com.driverproduction.dialog.OrderDetailDialog;
import galmevio.com.driverproduction.model.ItemCount;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnClickListener itself, so onClick dispatches all seven clickable views by their ids.
 */
public class DeliveryDetails2Activity extends RxAppCompatActivity implements View.OnClickListener {
    @Bind(R.id.tvTotalOrder)
    TextView tvTotalOrder;
    @Bind(R.id.tvCompanyName)
    TextView tvCompanyName;
    @Bind(R.id.ibGoBack)
    ImageButton ibGoBack;
    @Bind(R.id.ivOther)
    ImageView ivOther;
    @Bind(R.id.llOther)
    LinearLayout llOther;
    @Bind(R.id.rlMap)
    RelativeLayout rlMap;
    @Bind(R.id.tvMap)
    TextView tvMap;
    @Bind(R.id.listView2)
    ListView listView;
    @Bind(R.id.exitLayout)
    LinearLayout exitLayout;
    @Bind(R.id.logoImage)
    ImageView logoImage;

    private String companyName;
    private String totalOrderCount;
    private String userName;

    private int screenWidth;
    /**
     * Kept as strings from the intent; a null value or the text "0" marks a missing coordinate.
     */
    private String latitude, longitude;

    /**
     * Supplies the address, company, mid and phone used here, and is forwarded to the issue and
     * confirm screens.
     */
    private OrderMessage orderMessage;

    /**
     * Holds one order number per row; checkedStates holds the state for the row at the same index,
     * and each entry starts at -1.
     */
    private ArrayList<String> orderNumbers;
    private List<Integer> checkedStates;
    private ColorRowAdapter orderAdapter;

    private CustomDialog moreOptionsDialog;

    /**
     * Always 0 here, and only compared in onActivityResult.
     */
    private int pictureRequestCode = 0;
    private Dialog pictureDialog;
    private OrderDetailDialog orderDetailDialog;

    Context context = this;

    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_details2);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; while registered, onEvent receives ItemCount posts.
        EventBus.getDefault().register(this);

        //拿到屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        ibGoBack.setOnClickListener(this);
        ivOther.setOnClickListener(this);
        llOther.setOnClickListener(this);
        rlMap.setOnClickListener(this);
        tvMap.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        logoImage.setOnClickListener(this);
        // The extras are read without checks. orderMessage must be present because its phone
        // number is read right away.
        Bundle bundle = getIntent().getExtras();
        userName = bundle.getString("username");
        companyName = bundle.getString("companyName");
        // orderCount is not displayed. The shown total comes from the loaded list, and this value
        // is only forwarded to the confirm screen.
        totalOrderCount = bundle.getString("orderCount");
        latitude = bundle.getString("lati");
        longitude = bundle.getString("logi");

        orderMessage = (OrderMessage) getIntent().getSerializableExtra("orderMessage");
        phoneNumber = orderMessage.getPhoneNum();

        tvCompanyName.setText(companyName);
        // The lists and the adapter must exist before loadOrders, whose callback fills them.
        setupListView();
        loadOrders();
    }

    private void setupListView() {
        orderNumbers = new ArrayList<>();
        checkedStates = new ArrayList<>();
        orderAdapter = new ColorRowAdapter(this, orderNumbers, checkedStates);
        listView.setAdapter(orderAdapter);
        // A long press opens that row's detail. Returning true consumes the press so it is not
        // also handled as a click.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showOrderDetail(position);
                return true;
            }
        });
    }

    /**
     * Both lists are cleared together so they stay the same length.
     */
    private void clearOrders() {
        orderNumbers.clear();
        checkedStates.clear();
    }

    /**
     * 显示订单详细信息
     */
    private void showOrderDetail(int position) {
        // The order number is fixed when the dialog is built. The cancel listener clears the
        // reference, so after a cancel the next long press builds a new dialog for its own row.
        if (orderDetailDialog == null) {
            orderDetailDialog = new OrderDetailDialog(this, R.style.dialog, screenWidth, orderNumbers.get(position));
            orderDetailDialog.setCanceledOnTouchOutside(true);
        }
        orderDetailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                orderDetailDialog = null;
            }
        });
        orderDetailDialog.show();
    }

    /**
     * 显示其他选项
     */
    private void showMoreOptions() {
        // Built once and reused. Its three actions open the dialer, open the issue screen with
        // type delivery, or open the confirm screen, each carrying orderMessage.
        if (moreOptionsDialog == null) {
            moreOptionsDialog = new CustomDialog(this, R.style.CustomAlertDialogBackground, screenWidth);
        }
        moreOptionsDialog.setListener(new CustomDialog.CustomDialogListener() {
            @Override
            public void onCallPhone() {
                dialPhone();
            }

            @Override
            public void onTakePhoto() {
                Intent intent = new Intent(DeliveryDetails2Activity.this, DeliveryIssueActivity.class);
                intent.putExtra("type", "delivery");
                intent.putExtra("username", userName);
                intent.putExtra("companyName", companyName);
                intent.putExtra("orderMessage", orderMessage);
                startActivity(intent);
            }

            @Override
            public void onConfirmOrder() {
                Intent intent = new Intent(DeliveryDetails2Activity.this, DeliveryConfirmActivity.class);
                intent.putExtra("companyName", companyName);
                intent.putExtra("username", userName);
                intent.putExtra("totalOrder", totalOrderCount);
                intent.putExtra("orderMessage", orderMessage);
                startActivity(intent);
            }
        });
        moreOptionsDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for request code 0.
        if (requestCode == pictureRequestCode && resultCode == RESULT_OK) {
            Toast.makeText(this, "Picture saved!", Toast.LENGTH_LONG).show();
            pictureDialog.dismiss();
        }
    }

    /**
     * 打电话
     */
    private void dialPhone() {
        // ACTION_DIAL only fills the number into the dialer; the user places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 加载订单
     */
    private void loadOrders() {
        String address1 = orderMessage.getAddress1();
        String address2 = orderMessage.getAddress2();
        String address3 = orderMessage.getAddress3();
        // Only address3 is replaced by an empty string when null; the other fields are sent as the
        // bean returns them.
        if (address3 == null) {
            address3 = "";
        }
        String postCode = orderMessage.getPostalcode();
        String company = orderMessage.getCompany();
        String mid = orderMessage.getMid();
        try {
            // Ties the request to the activity lifecycle so its callbacks stop once the activity
            // is torn down.
            ApiRequests.getDeliveryOrdersOfCompany(address1, address2, address3, postCode, company, mid, userName)
                    .asObservable()
                    .compose(bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String s) {
                            if (s == null || s.isEmpty()) {
                                Toast.makeText(context, "Response is null", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // A limit of -1 keeps trailing empty pieces, so the dropped element is
                            // always the last piece. For example, "A1,A2," splits into A1, A2 and
                            // "", and two rows are added. "A1,A2" adds only A1, and a reply with
                            // no comma adds none.
                            String[] parts = s.split(",", -1);
                            // the last split element is skipped
                            int length = parts.length - 1;
                            clearOrders();
                            for (int i = 0; i < length; i++) {
                                orderNumbers.add(parts[i]);
                                checkedStates.add(-1);
                            }
                            orderAdapter.notifyDataSetChanged();
                            // The total shown comes from the adapter after this reload, not from
                            // the orderCount extra.
                            tvTotalOrder.setText("Order Number: " + String.valueOf(orderAdapter.getCount()));
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开谷歌地图并进行导航
     */
    private void openMaps() {
        // google.navigation:q=lat,lng starts navigation to the coordinates. setPackage limits the
        // intent to the Maps app, which is why onClick checks that Maps is installed first;
        // otherwise startActivity would throw ActivityNotFoundException.
        Uri uri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button and the exit layout both just close this screen.
            case R.id.ibGoBack:
                this.finish();
                break;
            case R.id.exitLayout:
                this.finish();
                break;
            // The icon and the layout around it both open the same options dialog.
            case R.id.ivOther:
                showMoreOptions();
                break;
            case R.id.llOther:
                showMoreOptions();
                break;
            // A null or "0" coordinate shows a toast. Otherwise navigation starts only if Maps is
            // installed.
            case R.id.rlMap:
                if (latitude == null || latitude.equals("0") || longitude == null || longitude.equals("0")) {
                    Toast.makeText(DeliveryDetails2Activity.this, "Invalid Address, missing Latitude and Longitude",
                            Toast.LENGTH_SHORT).show();
                } else
                    if (AppUtils.isPackageInstalled(this, "com.google.android.apps.maps")) {
                        openMaps();
                    } else
                        Toast.makeText(DeliveryDetails2Activity.this, "You have not installed the Google Maps app",
                                Toast.LENGTH_SHORT).show();
                break;
            // Runs the same checks as rlMap.
            case R.id.tvMap:
                if (latitude == null || latitude.equals("0") || longitude == null || longitude.equals("0")) {
                    Toast.makeText(DeliveryDetails2Activity.this, "Invalid Address, missing Latitude and Longitude",
                            Toast.LENGTH_SHORT).show();
                } else
                    if (AppUtils.isPackageInstalled(this, "com.google.android.apps.maps")) {
                        openMaps();
                    } else
                        Toast.makeText(DeliveryDetails2Activity.this, "You have not installed the Google Maps app",
                                Toast.LENGTH_SHORT).show();
                break;
            case R.id.logoImage:
                // Posts ItemCount 2 so every subscriber that finishes on 2 closes, then closes
                // this screen.
                EventBus.getDefault().post(new ItemCount(2));
                finish();
                break;
        }
    }

    //接收事件
    @Subscribe
    public void onEvent(ItemCount item) {
        // Only the value 2 is acted on; other values are ignored.
        switch (item.getValue()) {
            case 2:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //退出后返回登录页面
        if (new AppUtils().isLoggedOut(context)) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Without this call the bus would keep this activity registered and keep delivering events
        // to it after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
