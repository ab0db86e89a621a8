/*
 * Shows the pickup orders the server lists for one collection address and time slot. The driver
 * taps rows to select them and sends the selected order numbers on to the signature screen, or
 * long-presses a row to submit a remark for that order. The username and an OrderMessage arrive as
 * intent extras and supply the request parameters. loadOrders fills orderItems and itemColors, the
 * two lists given to the ColorRowAdapter, while taps record positions in selectedOrders and
 * repaint rows. An ItemCount of 1 on the EventBus closes the screen unless shouldFinish is false.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import galmevio.com.driverproduction.adapter.ColorRowAdapter;
import galmevio.com.driverproduction.model.ItemCount;
import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PickupConfirmActivity extends RxAppCompatActivity implements View.OnClickListener {

    @Bind(R.id.ibGoBack)
    ImageButton ibGoBack;
    @Bind(R.id.ivPickupConfirmRefresh)
    ImageView ivPickupConfirmRefresh;
    @Bind(R.id.btnPickupConfirm)
    Button btnPickupConfirm;
    @Bind(R.id.listView2)
    ListView listview;
    @Bind(R.id.exitLayout)
    LinearLayout exitLayout;
    /**
     * Row texts, one order number per row; index i here and in itemColors describes the same row.
     */
    private ArrayList<String> orderItems;
    private ColorRowAdapter adapter;
    /**
     * Background color for each row, white unless the row is selected.
     */
    private List<Integer> itemColors;
    /**
     * Selected row positions as decimal strings, for example "3"; a tap either adds a position or
     * removes it, so none appears twice.
     */
    ArrayList<String> selectedOrders = new ArrayList<>();
    String username, companyName;
    /**
     * Used for the toasts shown from the request callbacks, where this would refer to the callback
     * object.
     */
    Context context = this;

    private OrderMessage orderMessage;
    /**
     * True until a remark is submitted successfully; onEvent reads it before finishing.
     */
    private boolean shouldFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_confirm);

        // Binding has to come before the listener calls below, because the view fields are null
        // until then.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; between the two, onEvent receives
        // ItemCount posts.
        EventBus.getDefault().register(this);

        ibGoBack.setOnClickListener(this);
        ivPickupConfirmRefresh.setOnClickListener(this);
        btnPickupConfirm.setOnClickListener(this);
        exitLayout.setOnClickListener(this);

        // Both extras are required: getExtras is dereferenced directly and orderMessage is used on
        // the next line, so starting this screen without them throws.
        username = getIntent().getExtras().getString("username");
        orderMessage = (OrderMessage) getIntent().getSerializableExtra("orderMessage");
        companyName = orderMessage.getCompany();

        // setupListView creates the lists and the adapter that loadOrders' success callback writes
        // to, so it must run first.
        setupListView();
        loadOrders();
    }

    private void loadOrders() {
        String address1 = orderMessage.getAddress1();
        String address2 = orderMessage.getAddress2();
        // Only address3 is turned from null into an empty string; the other values are passed on
        // as they are.
        String address3 = orderMessage.getAddress3() == null ? "" : orderMessage.getAddress3();
        String postalcode = orderMessage.getPostalcode();
        String company = orderMessage.getCompany();
        String mid = orderMessage.getMid();
        String collectiontimeslot = orderMessage.getCollectiontimeslot();

        try {
            // bindToLifecycle ends the subscription with the activity's lifecycle, so no callbacks
            // arrive after the screen is destroyed.
            ApiRequests.getPickupOrdersOfCompany(address1, address2, address3, postalcode, company, mid, username, collectiontimeslot)
                    .asObservable()
                    .compose(bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String responseString) {
                            if (responseString == null || responseString.isEmpty()) {
                                Toast.makeText(context, "Response is null", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // the response ends with a trailing comma, so the last part is skipped
                            String[] res = responseString.split(",", -1);
                            // For "A100,A101," the split with limit -1 gives ["A100", "A101", ""],
                            // so itemCount is 2 and the empty last part is dropped.
                            int itemCount = res.length - 1;

                            // Clearing both lists keeps orderItems and itemColors the same length,
                            // which the adapter relies on; the old selection goes with them.
                            clearOrders();

                            for (int i = 0; i < itemCount; i++) {
                                orderItems.add(res[i]);
                                // Every row starts white.
                                itemColors.add(Color.WHITE);
                            }

                            // The adapter is told to redraw only after both lists have been
                            // refilled.
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // On failure the lists are left as they were, so the previous orders
                            // stay on screen.
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });


        } catch (Exception e) {
            // Only exceptions thrown while building the request end up here; they are printed and
            // the list is left unchanged.
            e.printStackTrace();
        }

    }

    /**
     * Creates the two row lists and the adapter. It also installs a tap handler that toggles
     * selection and a long-press handler that submits a remark.
     */
    private void setupListView() {
        orderItems = new ArrayList<>();
        itemColors = new ArrayList<>();

        adapter = new ColorRowAdapter(this, orderItems, itemColors);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                String selectedPos = String.valueOf(position);
                // Positions are compared as strings, which matches how they are stored.
                if (selectedOrders.contains(selectedPos)) {
                    selectedOrders.remove(selectedPos);
                    // A deselected row is painted white again.
                    itemColors.set(position, Color.WHITE);
                } else {
                    selectedOrders.add(selectedPos);
                }

                // Every selected row is repainted on each tap, not only the new one. Example: with
                // "2" and "5" selected, tapping row 2 removes "2", paints row 2 white and repaints
                // row 5.
                for (int i = 0; i < selectedOrders.size(); i++) {
                    itemColors.set(Integer.parseInt(selectedOrders.get(i)), getResources().getColor(R.color.change));
                }

                adapter.notifyDataSetChanged();

            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                final EditText remarkInput = new EditText(PickupConfirmActivity.this);
                // DigitsKeyListener accepts only the characters in the blockedCharacters string
                // resource, so the remark can contain nothing else.
                remarkInput.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.blockedCharacters)));
                remarkInput.setHint("Please Input your remark here.");

                // The row text is taken as the order number.
                final String orderNo = listview.getItemAtPosition(position).toString();

                new AlertDialog.Builder(PickupConfirmActivity.this)
                        .setTitle("Remark Outstanding")
                        .setMessage("Order No.:" + orderNo)
                        .setView(remarkInput)
                        .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The order number is sent wrapped in single quotes, the same form
                                // openSignature uses for each order.
                                String quotedOrderNo = "'" + orderNo + "'";
                                String remark = remarkInput.getText().toString().trim();
                                try {
                                    // The "2020" argument is passed unchanged, and the remark is
                                    // trimmed before it is sent.
                                    ApiRequests.updateCollectionStatus(username, "2020", quotedOrderNo, remark).asObservable()
                                            .compose(bindToLifecycle())
                                            .subscribe(new ApiSubscriber() {
                                                @Override
                                                public void onSuccess(String responseString) {
                                                    if (responseString == null || responseString.isEmpty()) {
                                                        Toast.makeText(context, "Response is null", Toast.LENGTH_LONG).show();
                                                        return;
                                                    }
                                                    // Only the exact text success counts; any other
                                                    // reply shows a failure toast and keeps the screen
                                                    // open.
                                                    if (responseString.equals("success")) {
                                                        Toast.makeText(PickupConfirmActivity.this, "Your remark was submitted successfully.", Toast.LENGTH_LONG).show();
                                                        // Cleared before the posts below so that this
                                                        // screen's onEvent does not call finish for
                                                        // ItemCount(1); finish is called explicitly right
                                                        // after the posts.
                                                        shouldFinish = false;
                                                        // Posting ItemCount(1) also finishes any registered
                                                        // PickupConfirmTypeActivity, whose handler closes on
                                                        // value 1.
                                                        EventBus.getDefault().post(new ItemCount(1));
                                                        EventBus.getDefault().post(new ItemCount(3));
                                                        finish();
                                                    } else {
                                                        Toast.makeText(PickupConfirmActivity.this, "Failed to submit.", Toast.LENGTH_LONG).show();
                                                    }

                                                }

                                                @Override
                                                public void onFailure(Throwable throwable) {
                                                    Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();


                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    /**
     * The selection is cleared along with the rows, because its positions would otherwise point at
     * rows of the old list.
     */
    private void clearOrders() {
        orderItems.clear();
        itemColors.clear();
        selectedOrders.clear();
    }

    /**
     * Joins the row text of each selected position as 'order', in the order the rows were selected
     * rather than row order. Example: selecting rows holding A102 and then A100 builds
     * "'A102','A100',", and the substring below drops the final comma, giving "'A102','A100'".
     */
    private void openSignature() {
        String orders = "";
        for (int i = 0; i < selectedOrders.size(); i++) {
            orders += "'" + listview.getItemAtPosition(Integer.parseInt(selectedOrders.get(i))).toString() + "',";
        }


        // With nothing selected orders is empty, and substring(0, -1) would throw, so this check must
        // come before the substring.
        if (selectedOrders.size() > 0) {
            Intent i = new Intent(this, PickupSignatureActivity.class);
            i.putExtra("companyName", companyName);
            i.putExtra("username", username);
            i.putExtra("orders", orders.substring(0, orders.length() - 1));
            startActivity(i);
        } else {
            Toast.makeText(this, "Please select orders!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the thread that posted the event, which is the EventBus default; only value 1 is
     * acted on.
     */
    @Subscribe
    public void onEvent(ItemCount itemCount) {
        switch (itemCount.getValue()) {
            case 1:
                if (shouldFinish) {
                    finish();
                }
                break;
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
            // Refreshing reloads the orders, which also clears the current selection.
            case R.id.ivPickupConfirmRefresh:
                loadOrders();
                break;
            case R.id.btnPickupConfirm:
                openSignature();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logged-out user is sent to LoginActivity, but this screen is not finished.
        if (new AppUtils().isLoggedOut(context)) {
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields, and unregistering stops further ItemCount events.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

}
