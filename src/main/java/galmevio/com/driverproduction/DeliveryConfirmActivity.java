/*
 * Screen that lists the delivery orders for one address and lets the user select several and go on
 * to the signature screen, or mark one order outstanding with a remark. onCreate reads the
 * username, company, order number text and OrderMessage from the intent, wires the close controls
 * and loads the list. loadOrders fetches comma-separated order numbers for the OrderMessage's
 * address and rebuilds the list, whose taps toggle entries in selectedPositions and recolour rows;
 * the confirm button turns the selection into a quoted list. The activity stays registered on
 * EventBus from onCreate to onDestroy and closes on ItemCount(2) unless a remark was just
 * submitted.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;
import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.model.ItemCount;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeliveryConfirmActivity extends RxAppCompatActivity  {
    ListView listView;
    /**
     * Row positions held as decimal strings, so contains and remove match by string value; cleared
     * on every load.
     */
    ArrayList<String> selectedPositions = new ArrayList<String>();
    Context context=this;
    String username;
    String companyName;
    String totalOrder;
    private OrderMessage orderMessage;
    /**
     * Set to false only after a remark is submitted, so the ItemCount(2) this activity then posts
     * does not trigger onEvent's finish; finish is called directly right after.
     */
    private boolean shouldFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_confirm);
        EventBus.getDefault().register(this);
        // Permits every operation on the main thread, lifting StrictMode's checks for this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The launching intent must carry extras; without any, getExtras() is null and this line
        // throws.
        username = getIntent().getExtras().getString("username");
        companyName = getIntent().getExtras().getString("companyName");
        totalOrder = getIntent().getExtras().getString("totalOrder");
        // Details of the selected order.
        orderMessage = (OrderMessage) getIntent().getSerializableExtra("orderMessage");

        TextView tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        TextView tvTotalOrder = (TextView) findViewById(R.id.tvTotalOrder);
        tvCompanyName.setText(companyName);
        tvTotalOrder.setText("Order Number: " + totalOrder);

        ImageButton ibGoBack = (ImageButton) findViewById(R.id.ibGoBack);
        ibGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returning true consumes the touch, so the first touch event closes the screen and the
        // click listener above is not reached.
        ibGoBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
		        return true;
	        }
        });

        LinearLayout exitLayout = (LinearLayout) findViewById(R.id.exitLayout);
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any touch on this area closes the screen at once.
        LinearLayout touchArea = (LinearLayout) findViewById(R.id.touchArea);
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });

        ImageView ivPickupConfirmRefresh = (ImageView) findViewById(R.id.ivPickupConfirmRefresh);
        ivPickupConfirmRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders();
            }
        });

        // For logo image.
        ImageView logoImage = (ImageView) findViewById(R.id.logoImage);
        logoImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every subscriber to ItemCount(2) reacts; this activity's onEvent already
                // finishes it, since shouldFinish is still true.
                EventBus.getDefault().post(new ItemCount(2));
                finish();
            }
        });

        if (new AppUtils().isNetworkAvailable(context)) {
            loadOrders();
        } else {
            Toast.makeText(context, "No network detected!", Toast.LENGTH_LONG).show();
        }

        final Button btnDeliveryConfirm = (Button) findViewById(R.id.btnDeliveryConfirm);
        btnDeliveryConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("username is ", username+"  "+companyName);
                // Builds a quoted list in tap order: with rows A, B, C and selectedPositions
                // ["2","0"] the loop gives "'C','A',", and the trailing comma is cut before it is
                // sent.
                String selectedList = "";
                for (int x = 0; x < selectedPositions.size(); x++) {
                    // When no list has loaded, selectedPositions is empty, so the still-null
                    // listView is not used.
                    selectedList += "'" + listView.getItemAtPosition(Integer.parseInt(selectedPositions.get(x))).toString() + "',";
                }
                if (selectedPositions.size() > 0) {
                    Intent intent = new Intent(DeliveryConfirmActivity.this, DeliverySignatureActivity.class);
                    intent.putExtra("companyName", companyName);
                    // Drop the trailing comma
                    intent.putExtra("orders", selectedList.substring(0,selectedList.length()-1));
                    intent.putExtra("username", username);
                    startActivity(intent);
                } else {
                    Toast.makeText(DeliveryConfirmActivity.this, "Please select orders!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void loadOrders() {
        // Requires the OrderMessage from the intent; only address3 is replaced when null, the
        // other fields are passed as they are.
        String address1 = orderMessage.getAddress1();
        String address2 = orderMessage.getAddress2();
        // If address3 is null, set address3 to empty
        String address3 = orderMessage.getAddress3();
        if (address3 == null) {
            address3 = "";
        }
        String postalcode = orderMessage.getPostalcode();
        String company = orderMessage.getCompany();
        String mid = orderMessage.getMid();
        try {
            ApiRequests.getDeliveryOrdersOfCompany(address1, address2, address3, postalcode, company, mid,
                    username).asObservable().compose(bindToLifecycle()).subscribe(new ApiSubscriber() {
                @Override
                public void onSuccess(String res) {
                    if (res == null || res.isEmpty()) {
                        Toast.makeText(DeliveryConfirmActivity.this, "Response is null", Toast.LENGTH_LONG).show();
                    } else {
                        // The limit of -1 keeps trailing empty strings and the last piece is not
                        // used as an order: "A,B," gives ["A","B",""] and two rows, while a reply
                        // with no comma gives zero rows.
                        final String[] result = res.split(",", -1);
                        int orderCount = result.length - 1;
                        String[] orderNumbers = new String[orderCount];

                        // The click handler writes colours into this array and then calls
                        // notifyDataSetChanged.
                        Integer[] rowColors = new Integer[orderCount];
                        for (int i = 0; i < orderCount; i++) {
                            orderNumbers[i] = result[i];

                            // -1 marks an unselected row; selected rows hold the change colour.
                            rowColors[i] = -1;
                        }


                        // Each reload sets a new adapter with every row unselected, so the old
                        // positions are cleared with it.
                        selectedPositions.clear();
                        listView = (ListView) findViewById(R.id.listView2);
                        final ColorListAdapter adapter = new ColorListAdapter(DeliveryConfirmActivity.this, orderNumbers, rowColors);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String clickedPosition = String.valueOf(position);
                                // Deselecting resets only that row to -1; the loop then paints
                                // every still-selected row, which also colours a newly added one.
                                // Example: with ["1"], tapping row 3 gives ["1","3"] and both rows
                                // coloured; tapping row 1 again gives ["3"] with row 1 back to -1.
                                if (selectedPositions.contains(clickedPosition)) {
                                    selectedPositions.remove(clickedPosition);
                                    rowColors[Integer.parseInt(clickedPosition)] = -1;
                                } else {
                                    selectedPositions.add(clickedPosition);
                                }
                                for (int selectedItem = 0; selectedItem < selectedPositions.size(); selectedItem++) {
                                    rowColors[Integer.parseInt(selectedPositions.get(selectedItem))] = getResources().getColor(R.color.change);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                        // set up long click action
                        // Choose to outstand
                        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                                final EditText content = new EditText(DeliveryConfirmActivity.this);
                                // Only characters from the blockedCharacters string resource can
                                // be typed into the remark.
                                content.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.blockedCharacters)));
                                content.setHint("Please Input your remark here.");
                                final String selectedItem = listView.getItemAtPosition(i).toString();
                                new AlertDialog.Builder(DeliveryConfirmActivity.this)
                                        .setTitle("Remark Outstanding")
                                        .setMessage("Order No.:" + selectedItem)
                                        .setView(content)
                                        .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                if (new AppUtils().isNetworkAvailable(context)) {
                                                    // Quoted the same way as one entry of the confirm
                                                    // button's list.
                                                    String order = "'" + selectedItem + "'";
                                                    String remark = content.getText().toString().trim();
                                                    try {
                                                        ApiRequests.updateDeliveryStatus(username, "4000", order, remark).asObservable()
                                                                .compose(bindToLifecycle()).subscribe(new ApiSubscriber() {
                                                            @Override
                                                            public void onSuccess(String res) {
                                                                if (res == null || res.isEmpty()) {
                                                                    Toast.makeText(DeliveryConfirmActivity.this, "Response is null", Toast.LENGTH_LONG).show();
                                                                } else {
                                                                    if (res.contains("success")) {
                                                                        Toast.makeText(DeliveryConfirmActivity.this,
                                                                                "Your remark was submitted successfully.", Toast.LENGTH_LONG).show();
                                                                        shouldFinish = false;
                                                                        // Both values go to every subscriber; because
                                                                        // shouldFinish was cleared just before, this
                                                                        // activity's onEvent ignores the 2, and finish
                                                                        // follows.
                                                                        EventBus.getDefault().post(new ItemCount(2));
                                                                        EventBus.getDefault().post(new ItemCount(4));
                                                                        finish();
                                                                    } else {
                                                                        Toast.makeText(DeliveryConfirmActivity.this, "Failed", Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(Throwable e) {
                                                                super.onFailure(e);
                                                                Toast.makeText(DeliveryConfirmActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    Toast.makeText(context, "No network detected!", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            // Cancel only closes the dialog.
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                            }
                                        }).show();
                                // Returning true consumes the long press, so the normal click does
                                // not also toggle that row's selection.
                                return true;
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    super.onFailure(e);
                    Toast.makeText(DeliveryConfirmActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(ItemCount e) {
        switch (e.getValue()) {
            case 2:
                if (shouldFinish) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Go back to the login page once the user has logged out.
        if (new AppUtils().isLoggedOut(context)) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
