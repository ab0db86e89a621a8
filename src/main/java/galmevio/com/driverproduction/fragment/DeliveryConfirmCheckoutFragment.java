/*
 * Loads the orders that are ready for check-out into parallel lists shown by a CheckinAdapter,
 * lets the driver toggle rows into a selection, and submits that selection to the backend. The
 * username comes from the default shared preferences when the view is created. loadOrders runs
 * when the activity is created, when the info layout is tapped, on a ResultCode event of value 4,
 * and after a successful confirm. Each load clears every list and the selection first. The
 * fragment registers with EventBus in onCreateView and unregisters in onDestroyView, so events
 * only arrive while its views are bound.
 */
package galmevio.com.driverproduction.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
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

import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.TipInfoLayout;
import galmevio.com.driverproduction.adapter.CheckinAdapter;
import galmevio.com.driverproduction.model.ResultCode;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the orders the warehouse made ready for check-out (3040); the driver selects some by tap
 * and confirms the check-out. The refresh button of DeliveryMainActivity (ResultCode 4) reloads.
 */
public class DeliveryConfirmCheckoutFragment extends RxFragment implements View.OnClickListener {

    /**
     * ButterKnife.bind in onCreateView sets these fields, and ButterKnife.unbind in onDestroyView
     * releases them, so they are only usable while the view exists.
     */
    @Bind(R.id.listview) ListView listview;
    @Bind(R.id.btnCheckout) Button btnCheckout;
    @Bind(R.id.infoLayout) TipInfoLayout infoLayout;

    /**
     * When no username is stored this is the empty string, and it is sent to the backend as it is.
     */
    private String username;
    // Parallel row lists read by CheckinAdapter by index.
    private final List<String> orderNumbers = new ArrayList<>();
    private final List<String> addresses = new ArrayList<>();
    private final List<String> statusTexts = new ArrayList<>();
    private final List<Integer> statusIcons = new ArrayList<>();
    private final List<Integer> itemColors = new ArrayList<>();
    /**
     * Holds order numbers rather than row positions, so a selection stays tied to its order until
     * the next load clears it.
     */
    private final List<String> selectedOrders = new ArrayList<>();
    private CheckinAdapter adapter;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public DeliveryConfirmCheckoutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_delivery_check, container, false);
        ButterKnife.bind(this, root);
        // greenrobot EventBus throws if the same subscriber registers twice, which is why this
        // call is paired one-to-one with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        username = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("username", "");

        btnCheckout.setText("Confirm check-out");
        btnCheckout.setOnClickListener(this);
        // The info layout is the loading, empty or error tip, and tapping it retries the load.
        infoLayout.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders();
            }
        });

        // CheckinAdapter never reads its fifth list, so an empty one is passed.
        adapter = new CheckinAdapter(getActivity(), orderNumbers, addresses, statusTexts,
                new ArrayList<Integer>(), statusIcons, itemColors);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One position indexes all the parallel lists because each loaded row adds one
                // entry to every list in the same loop pass.
                String orderNo = orderNumbers.get(position);
                // remove returns true only if the order was selected, so one tap toggles the row.
                // For example, tapping A1 adds it and colours the row; tapping it again removes it
                // and turns the row white, so duplicates never build up.
                if (selectedOrders.remove(orderNo)) {
                    itemColors.set(position, Color.WHITE);
                } else {
                    selectedOrders.add(orderNo);
                    itemColors.set(position, ContextCompat.getColor(getActivity(), R.color.change));
                }
                // The adapter draws each row's background from itemColors, so it must be notified
                // to repaint the changed colour.
                adapter.notifyDataSetChanged();
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load runs here because onCreateView has already bound infoLayout and created the
        // adapter.
        loadOrders();
    }

    private void loadOrders() {
        infoLayout.showLoading();
        try {
            // Binding until DESTROY_VIEW drops a reply that arrives after the view is gone, so
            // onSuccess and onFailure never touch unbound views.
            ApiRequests.getCheckoutConfirm(username)
                    .asObservable()
                    .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String response) {
                            // The selection is cleared together with the rows so that no selected
                            // order number points at a row that is no longer listed.
                            orderNumbers.clear();
                            addresses.clear();
                            statusTexts.clear();
                            statusIcons.clear();
                            itemColors.clear();
                            selectedOrders.clear();
                            // A JSON array of check rows; the plain-text replies ("The company has
                            // no delivery order!", "Error! Please try later.") mean no orders.
                            if (response != null && response.startsWith("[")) {
                                JsonArray rows = new JsonParser().parse(response).getAsJsonArray();
                                for (int i = 0; i < rows.size(); i++) {
                                    // Each row needs string fields orderno, address1 and
                                    // orderstatus; a status other than 3040 is shown as the raw
                                    // code.
                                    JsonObject row = rows.get(i).getAsJsonObject();
                                    orderNumbers.add(row.get("orderno").getAsString());
                                    addresses.add(row.get("address1").getAsString());
                                    String status = row.get("orderstatus").getAsString();
                                    // The page lists orders in 3040 only.
                                    statusTexts.add(status.equals("3040") ? "Warehouse ready to check-out" : status);
                                    // Every loaded row gets the same icon and starts unselected
                                    // (white).
                                    statusIcons.add(R.drawable.carry_out);
                                    itemColors.add(Color.WHITE);
                                }
                            }
                            // The adapter is notified even when nothing was added, so rows from an
                            // earlier load disappear.
                            adapter.notifyDataSetChanged();
                            if (orderNumbers.isEmpty()) {
                                infoLayout.showEmpty();
                            } else {
                                infoLayout.hide();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            e.printStackTrace();
                            infoLayout.showError(e);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the selected orders as 'A','B'; on success the list goes back to the delivery jobs.
     */
    private void confirmCheckout() {
        // An empty selection is refused locally, and no request is sent.
        if (selectedOrders.isEmpty()) {
            Toast.makeText(getActivity(), "No records are selected!", Toast.LENGTH_LONG).show();
            return;
        }
        // Builds a quoted, comma-separated list. For the selection [A1, B2] this gives
        // "'A1','B2',", and the substring below drops the last comma to give "'A1','B2'". The
        // empty check above guarantees at least one comma to drop.
        String orders = "";
        for (String orderNo : selectedOrders) {
            orders += "'" + orderNo + "',";
        }
        try {
            // bindToLifecycle ends the subscription at the event opposite the current one. For a
            // tap while the fragment is resumed, that event is pause.
            ApiRequests.confirmCheckout(username, orders.substring(0, orders.length() - 1))
                    .asObservable()
                    .compose(this.<String>bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String result) {
                            // Only the exact reply "success" counts. Any other text shows the
                            // failure toast and leaves the selection as it was.
                            if ("success".equals(result)) {
                                Toast.makeText(getActivity(), "You confirmed check-out successfully!", Toast.LENGTH_LONG).show();
                                loadOrders();
                                // The fragment itself receives this event too, but onEvent ignores
                                // every value except 4.
                                EventBus.getDefault().post(new ResultCode(2));
                            } else {
                                Toast.makeText(getActivity(), "Failed to confirm check-out.", Toast.LENGTH_LONG).show();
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
    }

    @Subscribe
    public void onEvent(ResultCode code) {
        // Only value 4 reloads; any other code is ignored here.
        if (code.getValue() == 4) {
            loadOrders();
        }
    }

    @Override
    public void onClick(View v) {
        // The id check matters because this fragment is the click listener, and the only view it
        // is set on is btnCheckout.
        if (v.getId() == R.id.btnCheckout) {
            confirmCheckout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbind stops a later ResultCode 4 from calling loadOrders against
        // views that are no longer bound.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }
}
