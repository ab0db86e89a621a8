/*
 * Shows one order's pickup and delivery details, fetched by order number when the dialog is
 * created. onCreate sizes the window and looks up every TextView first. loadDetail then requests
 * the details through ApiRequests; on success the JSON reply is parsed with Gson into an
 * OrderDetail and spread across the views. An empty reply or a failure shows a toast instead, and
 * the views keep their layout text.
 */
package galmevio.com.driverproduction.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.bean.OrderDetail;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;

public class OrderDetailDialog extends AlertDialog {

    private Context context;
    private int width;
    private String orderNumber;
    /**
     * Set only when a non-empty reply is parsed; stays null otherwise.
     */
    private OrderDetail orderDetail;

    private TextView numberText;
    private TextView dateText;
    private TextView pickupAddressText;
    private TextView pickupContactText;
    private TextView pickupRemarkText;
    private TextView deliveryDateText;
    private TextView deliveryAddressText;
    private TextView deliveryContactText;
    private TextView deliveryRemarksText;
    private TextView totalItemText;

    public OrderDetailDialog(Context context, int themeResId, int width, String orderNumber){
        super(context, themeResId);

        this.context = context;
        this.width = width;
        this.orderNumber = orderNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_detail);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = width * 90 / 100;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        numberText = (TextView) findViewById(R.id.tvNumber);
        dateText = (TextView) findViewById(R.id.tvDate);
        pickupAddressText = (TextView) findViewById(R.id.tvPickAddress);
        pickupContactText = (TextView) findViewById(R.id.tvPickAttention);
        pickupRemarkText = (TextView) findViewById(R.id.tvPickRemark);
        deliveryDateText = (TextView) findViewById(R.id.tvDeliverDate);
        deliveryAddressText = (TextView) findViewById(R.id.tvDeliverAddress);
        deliveryContactText = (TextView) findViewById(R.id.tvDeliverAttention);
        deliveryRemarksText = (TextView) findViewById(R.id.tvDeliverRemarks);
        totalItemText = (TextView) findViewById(R.id.totalItem);

        // Must run after the findViewById calls, since the success callback writes into those view
        // fields.
        loadDetail();
    }

    private void loadDetail(){
        // This catch sees only exceptions thrown while building or subscribing to the request;
        // errors the request reports go to onFailure.
        try{
            ApiRequests.getOrderDetails(orderNumber).subscribe(new ApiSubscriber() {
                @Override
                public void onSuccess(String response) {
                    // A null or empty body skips parsing and shows a toast, leaving the views
                    // unchanged.
                    if (response != null && !response.isEmpty()){
                        orderDetail = new Gson().fromJson(response, OrderDetail.class);

                        // The number shown is the one passed to the constructor, not a value read
                        // from the reply.
                        numberText.setText(orderNumber);
                        dateText.setText(orderDetail.getPickupdate());

                        String address = orderDetail.getPickupaddrl1() + ", " + orderDetail.getPickupaddrl2() + ", " + orderDetail.getPkpostalcode() + " Singapore";
                        pickupAddressText.setText(address);

                        // Contact name and number are joined with a comma in the same way for
                        // pickup and, below, delivery.
                        pickupContactText.setText(orderDetail.getPkcontact() + ", " + orderDetail.getPkcontactno());
                        pickupRemarkText.setText(orderDetail.getPkremarks());
                        deliveryDateText.setText(orderDetail.getDeliverydate());

                        address = orderDetail.getDeliveryaddrl1() + ", " + orderDetail.getDeliveryaddrl2() + ", " + orderDetail.getDvpostalcode() + " Singapore";
                        deliveryAddressText.setText(address);

                        deliveryContactText.setText(orderDetail.getDvcontact() + ", " + orderDetail.getDvcontactno());
                        deliveryRemarksText.setText(orderDetail.getDvremarks());
                        totalItemText.setText(orderDetail.getTotalitem());

                    }else{
                        Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // The exception's message becomes the toast text.
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
