/*
 * Lists the pickup orders of one company and address, chosen by the OrderMessage passed to
 * newInstance, and lets the driver select some and continue to the signature screen. onCreate
 * reads the username, company name and OrderMessage from the arguments. onCreateView sets up the
 * list and loads the order numbers, which come back as a comma-separated string. Taps toggle row
 * selection and colour. A long press opens a remark dialog that sends status "2020" for that one
 * order. The confirm button passes the selected orders as a quoted, comma-separated string to
 * PickupSignatureActivity.
 */
package galmevio.com.driverproduction.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;

import galmevio.com.driverproduction.PickupSignatureActivity;
import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.adapter.ColorRowAdapter;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;
import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.model.ItemCount;

import java.util.ArrayList;
import java.util.List;

/**
 * 取货订单确认页面，选中订单后跳转到签名页面
 */
public class PickupManualFragment extends RxFragment implements View.OnClickListener {
    /**
     * Positions are stored as strings, like in PickupCheckinFragment, and clearLists resets them
     * with the rows they point at.
     */
    ArrayList<String> selectedPositions = new ArrayList<>();
    @Bind(R.id.btnPickupConfirm) Button btnPickupConfirm;
    @Bind(R.id.listView2) ListView listview;

    private ColorRowAdapter adapter;
    private ArrayList<String> orderList;
    private List<Integer> rowColors;
    private String username;
    private String companyName;
    private OrderMessage orderMessage;

    /**
     * The keys "param1" to "param3" must match the ones read in onCreate. OrderMessage travels as
     * a Serializable.
     */
    public static PickupManualFragment newInstance(String username, String companyName,
                                                   OrderMessage orderMessage) {
        PickupManualFragment fragment = new PickupManualFragment();
        Bundle args = new Bundle();
        args.putString("param1", username);
        args.putString("param2", companyName);
        args.putSerializable("param3", orderMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields stay null, and loadItems then throws a
        // NullPointerException on orderMessage.
        if (getArguments() != null) {
            username = getArguments().getString("param1");
            companyName = getArguments().getString("param2");
            orderMessage = (OrderMessage) getArguments().getSerializable("param3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pickup_manual, container, false);
        ButterKnife.bind(this, view);
        btnPickupConfirm.setOnClickListener(this);
        // setupListView must run first: it creates orderList, rowColors and the adapter that the
        // loadItems callback fills.
        setupListView();
        loadItems();
        return view;
    }

    private void setupListView() {
        orderList = new ArrayList<>();
        rowColors = new ArrayList<>();
        adapter = new ColorRowAdapter(getActivity(), orderList, rowColors);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedPos = String.valueOf(position);
                if (selectedPositions.contains(selectedPos)) {
                    selectedPositions.remove(selectedPos);
                    // Unlike the check-in screen, this uses the int position directly.
                    // selectedPositions still holds strings, so remove works by value.
                    rowColors.set(position, Color.WHITE);
                } else {
                    selectedPositions.add(selectedPos);
                }
                // Repaints every still-selected row with the highlight colour after each toggle.
                for (int i = 0; i < selectedPositions.size(); i++) {
                    rowColors.set(Integer.parseInt(selectedPositions.get(i)), getResources().getColor(R.color.change));
                }
                adapter.notifyDataSetChanged();
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final EditText remarkInput = new EditText(getActivity());
                // DigitsKeyListener accepts only the characters in the given string, so typing is
                // limited to the characters of R.string.blockedCharacters.
                remarkInput.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.blockedCharacters)));
                remarkInput.setHint("Please Input your remark here.");
                // Read when the dialog is built, so the dialog and the request both use the row
                // that was long-pressed.
                final String orderNo = listview.getItemAtPosition(position).toString();
                AlertDialog.Builder inputDialog =
                        new AlertDialog.Builder(getActivity());
                inputDialog.setTitle("Remark Outstanding").setMessage("Order No.:" + orderNo)
                        .setView(remarkInput)
                        .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Wrapped in single quotes, like each entry of the multi-order
                                // string built by openSignature.
                                String quotedOrderNo = "'" + orderNo + "'";
                                Log.e("orderNo---->", quotedOrderNo);
                                String remark = remarkInput.getText().toString().trim();
                                try {
                                    // Sends status code "2020" together with the trimmed remark
                                    // for this single order, which may be empty.
                                    ApiRequests.updateCollectionStatus(username, "2020", quotedOrderNo, remark).asObservable()
                                            .compose(PickupManualFragment.this.<String>bindToLifecycle())
                                            .subscribe(new ApiSubscriber() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    if (result == null || result.isEmpty()) {
                                                        Toast.makeText(getActivity(), "Response is null", Toast.LENGTH_LONG).show();
                                                    } else if (result.equals("success")) {
                                                        Toast.makeText(getActivity(),
                                                                "Your remark was submitted successfully.",
                                                                Toast.LENGTH_LONG).show();
                                                        // Posts ItemCount(1) and ItemCount(3) on the default
                                                        // EventBus after a successful remark, so subscribers
                                                        // listening for either value are notified.
                                                        EventBus.getDefault().post(new ItemCount(1));
                                                        EventBus.getDefault().post(new ItemCount(3));
                                                    } else {
                                                        Toast.makeText(getActivity(), "Failed to submit.",
                                                                Toast.LENGTH_LONG).show();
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
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                // Returning false leaves the long press unconsumed, unlike the check-in screen,
                // whose handler returns true.
                return false;
            }
        });
    }

    /**
     * Clears the selection together with the rows, so stored positions cannot point past the end
     * of the new list.
     */
    private void clearLists() {
        orderList.clear();
        rowColors.clear();
        selectedPositions.clear();
    }

    private void loadItems() {
        String address1 = orderMessage.getAddress1();
        String address2 = orderMessage.getAddress2();
        String address3 = orderMessage.getAddress3();
        // A null third address line is sent as an empty string, while the other fields are passed
        // exactly as the OrderMessage holds them.
        address3 = address3 == null ? "" : address3;
        String postalcode = orderMessage.getPostalcode();
        String company = orderMessage.getCompany();
        String mid = orderMessage.getMid();
        String collectiontimeslot = orderMessage.getCollectiontimeslot();

        try {
            ApiRequests.getPickupOrdersOfCompany(address1, address2, address3, postalcode, company,
                    mid, username, collectiontimeslot).asObservable()
                    .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String result) {
                            if (result == null || result.isEmpty()) {
                                Toast.makeText(getActivity(), "Response is null", Toast.LENGTH_LONG).show();

                            } else {
                                // The limit -1 keeps a trailing empty element, and count drops the
                                // last element. For example, "A,B," splits to A, B and "" and
                                // gives 2 rows, but "A" with no trailing comma gives 0 rows.
                                String[] arr = result.split(",", -1);
                                int count = arr.length - 1;
                                // Clearing here, after a non-empty reply arrives, keeps the old
                                // rows when the reply is empty or the request fails.
                                clearLists();
                                for (int i = 0; i < count; i++) {
                                    orderList.add(arr[i]);
                                    rowColors.add(Color.WHITE);
                                }
                                adapter.notifyDataSetChanged();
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

    /**
     * Same joining as in the check-in screen: positions "1" and "0" with items X and Y give
     * 'Y','X' once the trailing comma is cut.
     */
    private void openSignature() {
        String orders = "";
        for (int i = 0; i < selectedPositions.size(); i++) {
            orders = orders + "'" + listview.getItemAtPosition(Integer.parseInt(selectedPositions.get(i))).toString() + "',";
        }
        // With no selection the signature screen is not opened.
        if (selectedPositions.size() > 0) {
            Intent intent = new Intent(getActivity(), PickupSignatureActivity.class);
            intent.putExtra("companyName", companyName);
            intent.putExtra("username", username);
            // The signature activity gets the company name, username and joined order string under
            // these extra keys.
            intent.putExtra("orders", orders.substring(0, orders.length() - 1));
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "Please select orders!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPickupConfirm:
                openSignature();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls both bound views. Load callbacks still run until destroy and reach only the
        // adapter and lists, not these views.
        ButterKnife.unbind(this);
    }
}
