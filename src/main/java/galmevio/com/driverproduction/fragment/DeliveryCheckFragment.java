/*
 * Lists a driver's orders for check-out, lets the driver pick rows, and sends the picked order
 * numbers as one check-out request. onCreateView binds the views and creates the lists and the
 * adapter that shares six of them. onActivityCreated then fetches the orders, so the lists already
 * exist when a response fills them. Each response rebuilds the six parallel lists entry by entry,
 * so one index names the same order in all of them. A tap toggles a row's selection colour and a
 * long press opens an order detail dialog. The checkout button sends the selection and posts
 * ResultCode(1) on the default EventBus after a non-empty reply, or at once when nothing is
 * selected.
 */
package galmevio.com.driverproduction.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import galmevio.com.driverproduction.AppUtils;
import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.TipInfoLayout;
import galmevio.com.driverproduction.adapter.CheckinAdapter;
import galmevio.com.driverproduction.dialog.OrderDetailDialog;
import galmevio.com.driverproduction.model.ResultCode;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;

import org.greenrobot.eventbus.EventBus;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class DeliveryCheckFragment extends RxFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate and sent with both the list request and the check-out
     * request; it stays null when the fragment has no arguments.
     */
    private String username;

    /**
     * Six parallel row lists are handed to CheckinAdapter by reference and refilled in place on
     * each load, so the adapter built with them only needs notifyDataSetChanged.
     */
    private List<String> orderNumbers;
    private List<String> addresses;
    private List<String> statusTexts;
    private List<Integer> itemTypes;
    private List<Integer> statusIcons;
    private List<Integer> itemColors;
    private CheckinAdapter adapter;
    // List positions (as strings) of the orders selected for check-out
    private List<String> selectedPositions;

    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.btnCheckout)
    Button btnCheckout;
    @Bind(R.id.infoLayout)
    TipInfoLayout infoLayout;

    /**
     * Pixel width of the default display, measured in onCreateView and passed to each new detail
     * dialog.
     */
    private int screenWidth;
    /**
     * Held only while a dialog is in use; the cancel listener sets it back to null.
     */
    private OrderDetailDialog detailDialog;

    public DeliveryCheckFragment() {
    }

    /**
     * Puts username in the arguments Bundle, which the framework restores when it recreates the
     * fragment, so the value survives where a constructor argument would not.
     */
    public static DeliveryCheckFragment newInstance(String username) {
        DeliveryCheckFragment fragment = new DeliveryCheckFragment();
        Bundle args = new Bundle();
        args.putString("username", username);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments username stays null.
        if (getArguments() != null) {
            username = getArguments().getString("username");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_delivery_check, container, false);
        ButterKnife.bind(this, root);
        btnCheckout.setOnClickListener(this);
        // Tapping the info layout runs loadOrders again, for example as a retry after the network
        // error state is shown.
        infoLayout.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders();
            }
        });
        // Only the width is kept, and it is used only to size the detail dialog.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // The lists must exist before setupListView hands them to the adapter, and both steps must
        // come before loadOrders runs in onActivityCreated.
        initLists();
        setupListView();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so listview, the adapter and the lists are ready when the first
        // response arrives.
        loadOrders();
    }

    /**
     * Builds fresh lists each time the view is created, including selectedPositions, so a
     * recreated view starts with no selection.
     */
    private void initLists() {
        orderNumbers = new ArrayList<>();

        addresses = new ArrayList<>();
        statusTexts = new ArrayList<>();
        itemTypes = new ArrayList<>();
        statusIcons = new ArrayList<>();
        itemColors = new ArrayList<>();
        selectedPositions = new ArrayList<>();
    }

    /**
     * Empties the six row lists before a refill, so rows from the previous load do not stay at the
     * front of the new list.
     */
    private void clearLists() {
        orderNumbers.clear();

        addresses.clear();
        statusTexts.clear();
        itemTypes.clear();
        statusIcons.clear();
        itemColors.clear();
    }

    private void setupListView() {
        // The adapter reads the same list objects this fragment fills, so changes show once
        // notifyDataSetChanged is called.
        adapter = new CheckinAdapter(getActivity(), orderNumbers, addresses, statusTexts, itemTypes, statusIcons, itemColors);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with the undone icon (status 4010) cannot be selected. A row whose status
                // is neither 3025 nor 4010 adds 0 (no icon), so statusIcons stays as long as the
                // other lists.
                if (statusIcons.get(position) == R.drawable.undone) {
                    Toast.makeText(getActivity(), "order already finished, can not check-out history", Toast.LENGTH_LONG).show();
                } else {
                    // Positions are kept as strings so contains and remove compare by value. With
                    // a List<Integer>, remove(position) would pick the remove-by-index overload.
                    String selectedItem = String.valueOf(position);
                    if (selectedPositions.contains(selectedItem)) {
                        selectedPositions.remove(selectedItem);
                        // A deselected row goes back to white; it has left selectedPositions, so
                        // the loop below does not repaint it.
                        itemColors.set(position, Color.WHITE);
                    } else {
                        selectedPositions.add(selectedItem);
                    }
                    // Repaints every selected row with the change colour. Example: selecting rows
                    // 2 and then 5 colours both; tapping 2 again removes it, sets row 2 to white
                    // and recolours only row 5.
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        itemColors.set(Integer.parseInt(selectedPositions.get(i)), getResources().getColor(R.color.change));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A dialog is built only when none is held, using the pressed row's order number.
                // The cancel listener clears the reference, so the next long press builds a dialog
                // for its own row.
                if (detailDialog == null) {
                    detailDialog = new OrderDetailDialog(getActivity(), R.style.dialog, screenWidth, orderNumbers.get(position));
                    detailDialog.setCanceledOnTouchOutside(true);
                }
                detailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        detailDialog = null;
                    }
                });
                detailDialog.show();
                // Returning true consumes the long press, so the item click handler does not also
                // toggle the row.
                return true;
            }
        });
    }

    /**
     * Shows the loading state, fetches this driver's orders and rebuilds the list. The
     * subscription ends at DESTROY_VIEW, so a late response cannot reach unbound views. Exceptions
     * thrown while the request is being built are only printed.
     */
    private void loadOrders(){
        infoLayout.showLoading();
        try {
            ApiRequests.getCheckoutRequest(username)
                    .asObservable()
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String response) {
                            // An empty body or either of these two fixed server messages means
                            // there is nothing to list, so the empty state is shown without
                            // parsing.
                            if (response.equals("") || response == null || response.isEmpty() || response.equals("The company has no delivery order!") || response.equals("Error! Please try later.")) {
                                infoLayout.showEmpty();
                            } else {
                                JsonParser parser = new JsonParser();
                                // Any other body must be a JSON array of order objects; parse
                                // throws on malformed text, and getAsJsonArray throws if the
                                // top-level value is not an array.
                                JsonArray jArray = parser.parse(response).getAsJsonArray();
                                int length = jArray.size();
                                // The lists are cleared only after parsing has succeeded, so a
                                // parse error leaves the previous rows in place.
                                clearLists();

                                for (int i = 0; i < length; i++) {
                                    JsonObject jobject = jArray.get(i).getAsJsonObject();

                                    // toString on a JSON string returns its quoted form, so the
                                    // quotes are stripped. A missing orderno key makes get return
                                    // null, and toString then throws.
                                    orderNumbers.add(jobject.get("orderno").toString().replace("\"", ""));

                                    String status = jobject.get("orderstatus").toString().replace("\"", "");
                                    // -1 is an int placeholder meaning not yet selected; the click
                                    // handler later stores Color.WHITE or the change colour in
                                    // this slot.
                                    itemColors.add(-1);
                                    // Only 3025 and 4010 get icons, and the undone icon of 4010 is
                                    // what the click handler refuses to select.
                                    if (status.equals("3025")) {
                                        statusIcons.add(R.drawable.carry_out);
                                    } else if (status.equals("4010")) {
                                        statusIcons.add(R.drawable.undone);
                                    } else {
                                        statusIcons.add(0);
                                    }

                                    addresses.add(jobject.get("address1").toString().replace("\"", ""));
                                    // Takes characters 11 to 19 of the quoted text. Index 0 is the
                                    // opening quote, so these are characters 10 to 18 of the raw
                                    // value. Text shorter than 20 characters throws
                                    // StringIndexOutOfBoundsException.
                                    String deliveryTime = "Delivery at " + jobject.get("address2").toString().substring(11, 20).replace("\"", "");

                                    // Reads the same field as status above, this time for the
                                    // label.
                                    String itemOrderStatus = jobject.get("orderstatus").toString().replace("\"", "");
                                    String finalStatus = "";

                                    // Codes not listed here leave the label empty rather than
                                    // failing.
                                    switch (itemOrderStatus) {
                                        case "1000":
                                            finalStatus = "New";
                                            break;
                                        case "1010":
                                            finalStatus = "Complete";
                                            break;
                                        case "1020":
                                            finalStatus = "Partial complete";
                                            break;
                                        case "1030":
                                            finalStatus = "Reject";
                                            break;
                                        case "1040":
                                            finalStatus = "Cancel";
                                            break;
                                        case "2010":
                                            finalStatus = "Pending for approval";
                                            break;
                                        case "2015":
                                            finalStatus = "Assign to collection";
                                            break;
                                        case "2020":
                                            finalStatus = "Start to collection";
                                            break;
                                        case "2030":
                                            finalStatus = "Sign & Complete";
                                            break;
                                        case "2041":
                                            finalStatus = "Cargo not ready";
                                            break;
                                        case "2042":
                                            finalStatus = "Merchant not around";
                                            break;
                                        case "3000":
                                            finalStatus = "Request to check-in";
                                            break;
                                        case "3010":
                                            finalStatus = "Warehouse accept";
                                            break;
                                        case "3020":
                                            finalStatus = "Auto-assign to delivery vehicle";
                                            break;
                                        case "3025":
                                            finalStatus = "Approved for Auto-assign to delivery vehicle";
                                            break;
                                        case "3030":
                                            finalStatus = "Driver request to check-out";
                                            break;
                                        case "3040":
                                            finalStatus = "Warehouse ready to check-out";
                                            break;
                                        case "3050":
                                            finalStatus = "Driver confirm to check-out";
                                            break;
                                        case "4000":
                                            finalStatus = "Start to delivery";
                                            break;
                                        case "4010":
                                            finalStatus = "Delivery complete";
                                            break;
                                        case "4020":
                                            finalStatus = "Customer not around";
                                            break;
                                        case "4030":
                                            finalStatus = "Customer reject";
                                            break;
                                        case "4040":
                                            finalStatus = "Delivery without signature";
                                            break;
                                    }
                                    statusTexts.add(finalStatus);
                                }
                                // The adapter is refreshed once, after all six lists are filled,
                                // so it never sees them at different lengths.
                                adapter.notifyDataSetChanged();
                                // An empty JSON array leaves zero rows and falls back to the empty
                                // state.
                                if (adapter.getCount() == 0) {
                                    infoLayout.showEmpty();
                                } else {
                                    infoLayout.hide();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // A connect failure gets the dedicated network-error view; any other
                            // failure shows its message.
                            if (e instanceof ConnectException) {
                                infoLayout.showNetworkError();
                            } else {
                                infoLayout.setLoadError(e.getMessage());
                            }
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends all selected rows in one request. With no selection it sends nothing and only shows a
     * toast and posts ResultCode(1).
     */
    private void checkoutSelected() {

        // Quoted, comma-separated order numbers of the selected rows
        String selectedOrders = "";

        for (int i = 0; i < selectedPositions.size(); i++) {
            // getItemAtPosition returns the adapter's item for that row. Its string form is
            // wrapped in single quotes and followed by a comma.
            selectedOrders += "'" + listview.getItemAtPosition(Integer.parseInt(selectedPositions.get(i))).toString() + "',";
        }
        if ((selectedPositions.size() > 0)) {
            // Drops the final comma. Example: two rows whose items print as A and C give 'A','C',
            // with a trailing comma, and the request sends 'A','C'.
            String orders = selectedOrders.substring(0, selectedOrders.length() - 1);
            try {
                // bindToLifecycle ends the subscription at the teardown event that matches the
                // lifecycle state when it subscribed.
                ApiRequests.requestCheckout(username,orders)
                        .asObservable()
                        .compose(bindToLifecycle())
                        .subscribe(new ApiSubscriber() {
                            @Override
                            public void onSuccess(String checkoutRequestResult) {
                                if (checkoutRequestResult == null || checkoutRequestResult.isEmpty()) {
                                    Toast.makeText(getActivity(), "histoty can not be check-out", Toast.LENGTH_LONG).show();
                                } else {
                                    // Only the literal reply success shows the refresh hint, but
                                    // any non-empty reply posts the result event.
                                    if (checkoutRequestResult.equals("success")) {
                                        Toast.makeText(getActivity(), "Please refresh after warehouse approval.", Toast.LENGTH_LONG).show();
                                    }
                                    EventBus.getDefault().post(new ResultCode(1));
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With nothing selected the same ResultCode(1) event is still posted, just as for a
            // non-empty reply.
            Toast.makeText(getActivity(), "You entered by pass mode! Or please go back and select orders.", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ResultCode(1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCheckout:
                // Connectivity is checked first, so an offline tap only shows a toast and sends
                // nothing.
                if (new AppUtils().isNetworkAvailable(getActivity())) {
                    checkoutSelected();
                } else {
                    Toast.makeText(getActivity(), "No network detected!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields; the list request is bound until DESTROY_VIEW, so no
        // callback reaches them after this, and onActivityCreated loads again for a new view.
        ButterKnife.unbind(this);
    }

}
