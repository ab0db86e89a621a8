/*
 * Runs the barcode scan for a pickup of several orders: the arguments give the order numbers and a
 * JSON list of ScanResult entries, each with an order number and an item total. Orders are worked
 * through in list order, and mCurrentIndex names the only order whose labels are accepted. Each
 * accepted label of the form "*order-suffix*" is added to both lists shown by the recycler view.
 * Once an order's count of distinct labels reaches its total, it is marked finished and the index
 * moves on. The scanner starts only after camera permission is granted, and the confirm button
 * opens the signature screen only when every ScanResult is finished.
 */
package galmevio.com.driverproduction.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import galmevio.com.driverproduction.PickupSignatureActivity;
import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.adapter.ScanAdapter;
import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.bean.ScanResult;

import java.util.ArrayList;
import java.util.List;

public class PickupScanFragment extends Fragment implements View.OnClickListener {

    private String username;
    private OrderMessage orderMessage;
    @Bind(R.id.recycleView)
    RecyclerView recycleView;

    private String companyName;
    /**
     * Every order number of this pickup; used to check that a label belongs to the pickup at all,
     * and joined into the "orders" extra on submit.
     */
    private ArrayList<String> orderNumbers;

    private ScanAdapter mAdapter;
    /**
     * Labels accepted so far, in scan order; used for the repeat check and for counting items per
     * order.
     */
    private List<String> scannedOrders;
    /**
     * Gets the same labels as scannedOrders; both lists are handed to the adapter.
     */
    private List<String> scannedItems;

    @Bind(R.id.btnPickupConfirm)
    Button btnPickupConfirm;

    private String scanResultsJson;
    /**
     * Per-order expected totals and finished flags parsed from scanResultsJson; the finished flags
     * decide whether submitPickup goes ahead.
     */
    private List<ScanResult> scanResults;

    /**
     * Only results carrying this code are handled in onActivityResult.
     */
    private final int SCAN_REQUEST_CODE = 1880;
    /**
     * Must match the case in onRequestPermissionsResult so that a grant starts the scanner.
     */
    private final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Position in scanResults of the order being scanned; it only increases and never passes the
     * last entry.
     */
    private int mCurrentIndex = 0;

    /**
     * Packs the values under keys param1 to param5, which onCreate reads back under the same keys;
     * scanResultsJson is a JSON array of ScanResult.
     */
    public static PickupScanFragment newInstance(String username, String companyName, OrderMessage orderMessage, ArrayList<String> orderNumbers, String scanResultsJson) {
        PickupScanFragment fragment = new PickupScanFragment();
        Bundle args = new Bundle();
        args.putString("param1", username);
        args.putString("param2", companyName);
        args.putSerializable("param3", orderMessage);
        args.putStringArrayList("param4", orderNumbers);
        args.putSerializable("param5", scanResultsJson);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both lists are created before the arguments are read, so without arguments they exist
        // but stay empty.
        orderNumbers = new ArrayList<>();
        scanResults = new ArrayList<>();

        if (getArguments() != null) {
            username = getArguments().getString("param1");
            companyName = getArguments().getString("param2");
            orderMessage = (OrderMessage) getArguments().getSerializable("param3");
            orderNumbers.addAll(getArguments().getStringArrayList("param4"));
            scanResultsJson = getArguments().getString("param5");

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<ScanResult> type so Gson can
            // build ScanResult objects rather than maps.
            List<ScanResult> list = gson.fromJson(scanResultsJson, new TypeToken<List<ScanResult>>(){}.getType());
            scanResults.addAll(list);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pickup_scan, container, false);
        // Fills recycleView and btnPickupConfirm through the ViewBinder; this must run before
        // either field is used on the next lines.
        ButterKnife.bind(this, view);
        btnPickupConfirm.setOnClickListener(this);

        setupRecyclerView();

        // Expects at least one ScanResult; on first view mCurrentIndex is 0, so the prompt names
        // the first order.
        Toast.makeText(getActivity(), "please scan " + scanResults.get(mCurrentIndex).getOrderNo(), Toast.LENGTH_LONG).show();
        // The scanner opens as soon as the view is built, or after the permission grant if the
        // camera is not yet allowed.
        checkCameraPermissionAndScan();

        return view;
    }

    private void setupRecyclerView() {
        scannedOrders = new ArrayList<>();
        scannedItems = new ArrayList<>();

        mAdapter = new ScanAdapter(getActivity(), scannedOrders, scannedItems);
        // Item clicks do nothing; a click on the list footer opens the scanner again for the next
        // label.
        mAdapter.setListener(new ScanAdapter.OnItemActionListener() {

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onFooterClick() {
                checkCameraPermissionAndScan();
            }
        });

        recycleView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(linearLayoutManager);
        recycleView.setAdapter(mAdapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only a successful result for request 1880 is handled; other request codes and cancelled
        // scans are ignored.
        if (getActivity().RESULT_OK == resultCode && requestCode == SCAN_REQUEST_CODE) {

            String scannedCode = result.getStringExtra("result");
            Log.e("扫描结果--->", scannedCode);

            //扫描关键字,截取真实订单号
            if (scannedCode.startsWith("*") && scannedCode.endsWith("*") && scannedCode.contains("-")) {
                // Takes the text between the first and last "*", so "*A100-2*" gives the label
                // "A100-2".
                String itemLabel = scannedCode.substring(scannedCode.indexOf("*") + 1, scannedCode.lastIndexOf("*"));
                Log.e("result-----> ", itemLabel);

                // Drops the last "-" and what follows, so "A100-2" gives order number "A100"; a
                // label with no "-" is refused as an invalid scan above.
                String labelOrderNo = itemLabel.substring(0, itemLabel.lastIndexOf("-"));
                Log.e("tempResult-----> ", labelOrderNo);

                boolean orderFound = false;
                for (String orderNo : orderNumbers) {
                    // Uses contains, not equals, so any order number holding labelOrderNo as a
                    // substring counts as part of this pickup.
                    if (orderNo.contains(labelOrderNo)) {
                        orderFound = true;
                        break;
                    }
                }
                if (!orderFound){
                    Toast.makeText(getActivity(), "Invalid order number", Toast.LENGTH_LONG).show();
                    return;
                }
                // Labels must belong to the current order. Scanning a label of a later order in
                // the list is refused, and the current order is prompted again.
                if (!labelOrderNo.equals(scanResults.get(mCurrentIndex).getOrderNo())) {
                    Toast.makeText(getActivity(), "please scan " + scanResults.get(mCurrentIndex).getOrderNo(), Toast.LENGTH_LONG).show();
                    return;
                }
    /*
                filter the repeat scan order */
                if (scannedOrders.contains(itemLabel)){
                    Toast.makeText(getActivity(), "scan repeat", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!scannedOrders.contains(itemLabel)) {
                    scannedOrders.add(itemLabel);
                    scannedItems.add(itemLabel);
                    // The new label sits at the last position of both lists, so only that row is
                    // announced to the adapter.
                    mAdapter.notifyItemInserted(scannedOrders.size() - 1);

                    // isCurrentOrderComplete runs first and sets the finished flag even for the
                    // last order; only the index move is skipped there. For example, with totals 2
                    // and 1, the second label of the first order moves the index to 1.
                    if (isCurrentOrderComplete() && mCurrentIndex < scanResults.size() - 1) {
                        ++mCurrentIndex;
                        Log.e("mCurrentIndex----> ", String.valueOf(mCurrentIndex));
                        Toast.makeText(getActivity(), "please scan " + scanResults.get(mCurrentIndex).getOrderNo(), Toast.LENGTH_LONG).show();
                    }

                }
            } else {
                Toast.makeText(getActivity(), "Invalid scan order number", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Counts scanned labels whose order part (before the last "-") is the current order number and
     * marks the order finished once the count reaches getTotalItem; with a total of 0 or less the
     * first scan finishes it.
     */
    private boolean isCurrentOrderComplete() {
        String currentOrderNumber = scanResults.get(mCurrentIndex).getOrderNo();
        int numberOfItems = scanResults.get(mCurrentIndex).getTotalItem();
        int count = 0;
        for (String orderNo : scannedOrders) {
            // The order part is compared whole, so with orders "A1" and "A10" labels of "A10" do
            // not count toward "A1".
            if (orderNo.substring(0, orderNo.lastIndexOf("-")).equals(currentOrderNumber))
                ++count;
        }

        // With a total of 3, the third distinct label makes count 3 and the order is finished; the
        // flag is never cleared again.
        if (count >= numberOfItems) {
            scanResults.get(mCurrentIndex).setScanFinsh(true);
            return true;
        }
        return false;
    }


    /**
     * Called from onCreateView and from the adapter footer. When permission is missing, the
     * outcome arrives in onRequestPermissionsResult, which starts the scanner on a grant.
     */
    public void checkCameraPermissionAndScan() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CODE);
        } else {
            startQrScanner();
        }
    }

    private void startQrScanner() {
        // The scanner screen shows the current order number as its description text, so it must be
        // read before the config is built.
        String orderNumber = scanResults.get(mCurrentIndex).getOrderNo();
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText(orderNumber)
                .setShowDes(true)
                .setShowLight(true)
                .setShowTitle(true)
                .setShowAlbum(false)
                .setCornerColor(Color.parseColor("#E42E30"))
                .setLineColor(Color.parseColor("#E42E30"))
                .setLineSpeed(3000)
                .setScanType(2)
                .setScanViewType(2)
                .setCustombarcodeformat(13)
                .setPlaySound(false)
                .setDingPath(R.raw.qrcode)
                .setIsOnlyCenter(true)
                .setTitleText("Scan Barcode")
                .setTitleBackgroudColor(Color.parseColor("#262020"))
                .setTitleTextColor(Color.WHITE)
                .create();

        // Results come back through this callback, which repeats the label checks and list updates
        // of onActivityResult; each check that fails shows a toast and returns without changing
        // state.
        QrManager.getInstance().init(qrConfig).startScan(getActivity(), new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String scannedCode) {
                Log.e("扫描结果--->", scannedCode);

                //扫描关键字,截取真实订单号
                if (scannedCode.startsWith("*") && scannedCode.endsWith("*") && scannedCode.contains("-")) {
                    String itemLabel = scannedCode.substring(scannedCode.indexOf("*") + 1, scannedCode.lastIndexOf("*"));
                    Log.e("result-----> ", itemLabel);

                    String labelOrderNo = itemLabel.substring(0, itemLabel.lastIndexOf("-"));
                    Log.e("tempResult-----> ", labelOrderNo);

                    boolean orderFound = false;
                    for (String orderNo : orderNumbers) {
                        if (orderNo.contains(labelOrderNo)) {
                            orderFound = true;
                            break;
                        }
                    }
                    if (!orderFound){
                        Toast.makeText(getActivity(), "Invalid order number", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A label from the pickup but not from the current order is refused here, and
                    // the current order is prompted again.
                    if (!labelOrderNo.equals(scanResults.get(mCurrentIndex).getOrderNo())){
                        Toast.makeText(getActivity(), "please scan " + scanResults.get(mCurrentIndex).getOrderNo(), Toast.LENGTH_LONG).show();
                        return;
                    }

                /*
                filter the repeat scan order */
                    if (scannedOrders.contains(itemLabel)){
                        Toast.makeText(getActivity(), "scan repeat", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (!scannedOrders.contains(itemLabel)) {

                        scannedOrders.add(itemLabel);
                        scannedItems.add(itemLabel);
                        mAdapter.notifyItemInserted(scannedOrders.size() - 1);

                        // The index advances only when the order just finished is not the last in
                        // scanResults.
                        if (isCurrentOrderComplete() && mCurrentIndex < scanResults.size() - 1) {
                            ++mCurrentIndex;
                            Log.e("mCurrentIndex----> ", String.valueOf(mCurrentIndex));
                            Toast.makeText(getActivity(), "please scan " + scanResults.get(mCurrentIndex).getOrderNo(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Invalid scan order number", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // An empty grantResults array means the request was interrupted, and it is treated
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startQrScanner();
                    // The prompt toast is shown after the scanner is launched, for the order at
                    // mCurrentIndex.
                    Toast.makeText(getActivity(), "please scan " + scanResults.get(mCurrentIndex).getOrderNo(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Please grant camera permission to use the QR Scanner", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Finds the first ScanResult not marked finished and names its order. If there is none, or
     * scanResults is empty, the signature screen is opened.
     */
    private void submitPickup() {
        int check = 1;
        String orderNo = "";

        for (ScanResult result : scanResults) {
            if (!result.isScanFinsh()) {
                check = 0;
                orderNo = result.getOrderNo();
                break;
            }
            // Reset on each finished entry; only the break leaves check at 0.
            check = 1;
        }

        if (check == 0) {
            Toast.makeText(getActivity(), "Please Scan all the Items of order " + orderNo, Toast.LENGTH_LONG).show();
        } else {
            String orderString = "";
            for (String orderNumber : orderNumbers) {
                // Quotes each number and adds a comma, so "A1" and "A2" give "'A1','A2',"; the
                // trailing comma is cut when the extra is set.
                orderString += "'" + orderNumber + "',";
            }

            // Passes the company, the user and the quoted order list to the signature screen.
            Intent i = new Intent(getActivity(), PickupSignatureActivity.class);
            i.putExtra("companyName", companyName);
            i.putExtra("username", username);
            i.putExtra("orders", orderString.substring(0, orderString.length() - 1));
            startActivity(i);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPickupConfirm:

                submitPickup();

                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the ViewBinder's unbind once the view is gone; bind
        // runs again in onCreateView.
        ButterKnife.unbind(this);
    }
}
