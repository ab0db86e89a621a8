/*
 * Shows the driver's pickup orders that are waiting for check-in, lets rows be toggled as
 * selected, and submits the selected ones for check-in. loadOrders fetches a JSON array for the
 * saved username and refills parallel lists that CheckinAdapter reads by row index: orderNos,
 * addresses, statusTexts, statusIcons and rowColors each get one entry per row. Taps store the
 * selected positions and recolour rows, and a long press opens an order detail dialog. The confirm
 * button calls submitCheckin, which on a "success" reply reloads the list and posts an ItemCount
 * event. Views are bound in onCreateView before onActivityCreated starts the first load.
 */
package galmevio.com.driverproduction.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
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

import org.greenrobot.eventbus.EventBus;

import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.TipInfoLayout;
import galmevio.com.driverproduction.adapter.CheckinAdapter;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;
import galmevio.com.driverproduction.dialog.OrderDetailDialog;
import galmevio.com.driverproduction.model.ItemCount;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * 取货页面-待Check-in
 */
public class PickupCheckinFragment extends RxFragment implements View.OnClickListener {
    /**
     * Filled by the generated ViewBinder during ButterKnife.bind and set back to null in
     * onDestroyView.
     */
    @Bind(R.id.listView) ListView listView;
    @Bind(R.id.btnPickupConfirm) Button btnConfirm;
    @Bind(R.id.infoLayout) TipInfoLayout infoLayout;

    /**
     * Kept only while shown; it is reset to null on cancel so the next long press builds a dialog
     * for the newly pressed order.
     */
    private OrderDetailDialog orderDialog; //订单详情对话框
    private List<String> orderNos;
    private List<String> addresses;
    private List<String> statusTexts;
    /**
     * Passed to the adapter, but loadOrders never adds to it, so it stays empty while the other
     * lists grow.
     */
    private List<Integer> checkedStates;
    private List<Integer> statusIcons;
    private List<Integer> rowColors; //选中后改变行颜色
    /**
     * Holds row positions as strings, so remove(selectedPos) removes by value and not by index.
     */
    private List<String> selectedPositions;
    private CheckinAdapter adapter;
    private String username;
    /**
     * Width in pixels, read once when the view is created and passed to every order detail dialog.
     */
    private int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pickup_checkin, container, false);
        ButterKnife.bind(this, view);
        btnConfirm.setOnClickListener(this);

        // Falls back to an empty string when no username has been saved, and that empty value is
        // still sent with every request.
        username = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("username", "");

        DisplayMetrics dm = new DisplayMetrics(); //获取屏幕分辨率
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // Lets the info layout retry the load, for example after a network error or an empty
        // result.
        infoLayout.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders();
            }
        });

        // The lists must exist before setupListView, because the adapter is built around these
        // exact list instances.
        initLists();
        setupListView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after onCreateView has bound infoLayout and created the
        // adapter that the response updates.
        loadOrders();
    }

    private void initLists() {
        orderNos = new ArrayList<>();
        addresses = new ArrayList<>();
        statusTexts = new ArrayList<>();
        checkedStates = new ArrayList<>();
        statusIcons = new ArrayList<>();
        rowColors = new ArrayList<>();
        selectedPositions = new ArrayList<>();
    }

    /**
     * Also clears selectedPositions, so after a reload no stored position points at a different
     * order or past the end of the new lists.
     */
    private void clearLists() {
        orderNos.clear();
        addresses.clear();
        statusTexts.clear();
        checkedStates.clear();
        statusIcons.clear();
        rowColors.clear();
        selectedPositions.clear();
    }

    private void setupListView() {
        // The adapter keeps references to these lists, so later add and clear calls are what
        // change the rows once notifyDataSetChanged is called.
        adapter = new CheckinAdapter(getActivity(), orderNos, addresses,
                statusTexts, checkedStates, statusIcons, rowColors);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, a first tap on row 2 adds "2" and a second tap removes it, which
                // turns the row white again.
                String selectedPos = String.valueOf(position);
                if (selectedPositions.contains(selectedPos)) {
                    selectedPositions.remove(selectedPos);
                    // The deselected row is whitened first, because the loop below only repaints
                    // rows that are still selected.
                    rowColors.set(Integer.parseInt(selectedPos), Color.WHITE);
                } else {
                    selectedPositions.add(selectedPos);
                }
                // Every selected row is repainted with the highlight colour, so rows stay
                // highlighted after toggles on other rows.
                for (int i = 0; i < selectedPositions.size(); i++) {
                    //selectedPositions.get(i)获取的是列表项的位置
                    rowColors.set(Integer.parseInt(selectedPositions.get(i)), getResources().getColor(R.color.change));
                }
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A dialog that is still open is reused and shown again, even if a different row
                // is pressed.
                if (null == orderDialog) {
                    orderDialog = new OrderDetailDialog(getActivity(), R.style.dialog,
                            screenWidth, orderNos.get(position));
                    orderDialog.setCanceledOnTouchOutside(true);
                }
                orderDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        orderDialog = null;
                    }
                });
                orderDialog.show();
                // Returning true consumes the long press, so it is not also treated as a tap that
                // toggles selection.
                return true;
            }
        });
    }

    private void loadOrders() {
        // The loading state stays until a callback switches infoLayout to empty, hidden or error.
        infoLayout.showLoading();
        try {
            ApiRequests.getPickupOrdersToCheckin(username).asObservable()
                    .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("请求结果result---> ", result);
                            // These reply strings from the server mean there is nothing to list.
                            // The method returns before clearLists, so the earlier rows and
                            // selection stay in the lists behind the empty view.
                            if (result.equals("") || result == null || result.isEmpty()
                                    || result.equals("null")
                                    || result.equals("No order to checkin!")
                                    || result.equals("Error! Please try later.")) {
                                infoLayout.showEmpty();
                                return;
                            }
                            // Any other reply must be a JSON array of order objects. A parse error
                            // here is not caught by the try block around the subscription.
                            JsonArray rows = new JsonParser().parse(result).getAsJsonArray();
                            int count = rows.size();

                            // Clearing only after the reply was accepted keeps the old rows if the
                            // request ends in a sentinel reply or a failure.
                            clearLists();
                            for (int i = 0; i < count; i++) {
                                JsonObject row = rows.get(i).getAsJsonObject();
                                // toString on a JSON string value keeps its quotes, and the
                                // replace strips them, so "\"A1\"" becomes A1.
                                orderNos.add(row.get("orderno").toString().replace("\"", ""));
                                rowColors.add(Color.WHITE);
                                String orderStatus = row.get("orderstatus").toString().replace("\"", "");
                                // Rows whose status is neither "2030" nor "3000" add 0 (no icon),
                                // so statusIcons stays as long as the other lists.
                                if (orderStatus.equals("2030")) {
                                    statusIcons.add(R.drawable.carry_out);
                                } else if (orderStatus.equals("3000")) {
                                    statusIcons.add(R.drawable.undone);
                                } else {
                                    statusIcons.add(0);
                                }

                                addresses.add(row.get("address1").toString().replace("\"", ""));
                                String signAt = "Sign at " + row.get("address2").toString()
                                        .substring(11, 20).replace("\"", "");
                                String statusText = "";
                                // Maps the numeric status code to display text. A code not listed
                                // keeps the empty text, and an empty string is still added so the
                                // row count stays in line.
                                switch (row.get("orderstatus").toString().replace("\"", "")) {
                                    case "1000":
                                        statusText = "New";
                                        break;
                                    case "2010":
                                        statusText = "Pending for approval";
                                        break;
                                    case "2015":
                                        statusText = "Assign to collection";
                                        break;
                                    case "2020":
                                        statusText = "Start to collection";
                                        break;
                                    case "2030":
                                        statusText = "Sign & Complete";
                                        break;
                                    case "2041":
                                        statusText = "Cargo not ready";
                                        break;
                                    case "2042":
                                        statusText = "Merchant not around";
                                        break;
                                    case "3000":
                                        statusText = "Request to check-in";
                                        break;
                                    case "3010":
                                        statusText = "Warehouse accept";
                                        break;
                                    case "3020":
                                        statusText = "Auto-assign to delivery vehicle";
                                        break;
                                    case "3025":
                                        statusText = "Approved for Auto-assign to delivery vehicle";
                                        break;
                                    case "3030":
                                        statusText = "Driver request to check-out";
                                        break;
                                    case "3040":
                                        statusText = "Warehouse ready to check-out";
                                        break;
                                    case "3050":
                                        statusText = "Driver confirm to check-out";
                                        break;
                                    case "4000":
                                        statusText = "Start to delivery";
                                        break;
                                    case "4010":
                                        statusText = "Delivery complete";
                                        break;
                                    case "4020":
                                        statusText = "Customer not around";
                                        break;
                                    case "4030":
                                        statusText = "Customer reject";
                                        break;
                                    case "4040":
                                        statusText = "Delivery without signature";
                                        break;
                                    case "1010":
                                        statusText = "Complete";
                                        break;
                                    case "1020":
                                        statusText = "Partial complete";
                                        break;
                                    case "1030":
                                        statusText = "Reject";
                                        break;
                                    case "1040":
                                        statusText = "Cancel";
                                        break;
                                }
                                statusTexts.add(statusText);
                            }
                            adapter.notifyDataSetChanged();
                            // A JSON array with no elements ends here as an empty view rather than
                            // an empty list.
                            if (adapter.getCount() == 0) {
                                infoLayout.showEmpty();
                            } else {
                                infoLayout.hide();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // The base handling runs first, then the error is shown: a
                            // ConnectException shows the network error state and any other error
                            // shows its message.
                            super.onFailure(e);
                            e.printStackTrace();
                            if (e instanceof ConnectException)
                                infoLayout.showNetworkError();
                            else
                                infoLayout.setLoadError(e.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a comma-separated list of quoted values from the adapter's items at the selected
     * positions, in the order the rows were tapped. For example, with "0" and "2" selected and
     * items X and Z, the loop gives 'X','Z', and the last comma is cut to leave 'X','Z'.
     */
    private void submitCheckin() {
        String quotedOrders = "";
        for (int i = 0; i < selectedPositions.size(); i++) {
            quotedOrders += "'" + listView.getItemAtPosition(Integer.parseInt(selectedPositions.get(i)))
                    .toString() + "',";
        }
        // With nothing selected, no request is sent and only a toast is shown.
        if (selectedPositions.size() > 0) {
            String orders = quotedOrders.substring(0, quotedOrders.length() - 1);
            try {
                ApiRequests.updateCheckin(username, orders).asObservable()
                        .compose(this.<String>bindToLifecycle())
                        .subscribe(new ApiSubscriber() {
                            @Override
                            public void onSuccess(String result) {
                                Log.e("updateCheckin请求结果---> ", result);
                                if (result == null || result.isEmpty()) {
                                    Toast.makeText(getActivity(), "Response is null", Toast.LENGTH_LONG)
                                            .show();
                                } else if (result.equals("success")) {
                                    // Reloading shows the new state of the orders. A non-empty
                                    // reply that is accepted also clears selectedPositions, so old
                                    // positions cannot point at different rows.
                                    loadOrders();
                                    Toast.makeText(getActivity(), "You checked in successfully!",
                                            Toast.LENGTH_LONG).show();
                                    // ItemCount(1) is posted on the default EventBus so
                                    // subscribers elsewhere can react to the check-in.
                                    EventBus.getDefault().post(new ItemCount(1));
                                } else {
                                    // Any non-empty reply other than "success" is reported as
                                    // orders that cannot be checked in.
                                    Toast.makeText(getActivity(), "History cannot be checked in.",
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                super.onFailure(e);
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "No records are selected!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener, in onCreateView.
        switch (v.getId()) {
            case R.id.btnPickupConfirm: //提交yes确认单号
                submitCheckin();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. Callbacks that run after this and before destroy would find
        // infoLayout null.
        ButterKnife.unbind(this);
    }
}
