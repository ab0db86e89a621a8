/*
 * Fetches a comma-separated list of order numbers from getPictures for the stored username and
 * shows each as a white row. The orderNos and rowColors lists are shared with the adapter and
 * filled in step, so they always have the same length. The list loads on every resume and on a tap
 * of the tip layout, which also shows the loading, empty and error states. A logged-out user is
 * sent to login instead of loading.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import galmevio.com.driverproduction.adapter.ColorRowAdapter;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the driver's orders waiting for a continue-delivery picture (Customer not around); a tap
 * opens DeliveryContinueAcitivity for that order. The list is reloaded on every resume, so an order
 * continued there is gone on return.
 */
public class PicturesActivity extends RxAppCompatActivity {

    @Bind(R.id.listview) ListView listview;
    @Bind(R.id.infoLayout) TipInfoLayout infoLayout;

    /**
     * Captured when the activity is constructed so the anonymous listeners can use it as their
     * Context.
     */
    private Context context = this;
    private String username;
    /**
     * Final, and the same object the adapter received in onCreate. loadOrders therefore refills it
     * in place and then calls notifyDataSetChanged.
     */
    private final ArrayList<String> orderNos = new ArrayList<>();
    private final List<Integer> rowColors = new ArrayList<>();
    private ColorRowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictures);
        ButterKnife.bind(this);

        // Read from the default shared preferences, with an empty string when nothing is stored.
        // SignatureActivity, by contrast, takes its username from the intent.
        username = PreferenceManager.getDefaultSharedPreferences(this).getString("username", "");

        adapter = new ColorRowAdapter(this, orderNos, rowColors);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DeliveryContinueAcitivity.class);
                // The order number at the tapped position is the only data
                // DeliveryContinueAcitivity receives from this screen.
                intent.putExtra("orderNo", orderNos.get(position));
                startActivity(intent);
            }
        });
        // Tapping the tip layout reloads the list, which gives the empty and error states a way to
        // retry.
        infoLayout.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders();
            }
        });
    }

    private void loadOrders() {
        // Shows the spinner before the request, so a retry from the tip layout also shows the load
        // in progress.
        infoLayout.showLoading();
        try {
            ApiRequests.getPictures(username)
                    .asObservable()
                    .compose(this.<String>bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String result) {
                            // Clears both lists before parsing, so a null reply ends as an empty
                            // list rather than leaving the previous rows.
                            orderNos.clear();
                            rowColors.clear();
                            if (result != null) {
                                // "A1,B2," splits to [A1, B2, ""]: the last element is dropped, so a
                                // reply without a comma ("Error! Please try later.") lists none.
                                String[] parts = result.split(",", -1);
                                for (int i = 0; i < parts.length - 1; i++) {
                                    orderNos.add(parts[i]);
                                    rowColors.add(Color.WHITE);
                                }
                            }
                            // Tells the adapter that the shared lists changed. The tip layout then
                            // either shows the empty state or hides to reveal the rows.
                            adapter.notifyDataSetChanged();
                            if (orderNos.isEmpty()) {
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

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a driver logged out elsewhere is sent to login on return.
        if (new AppUtils().isLoggedOut(context)) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        } else {
            // onResume also runs right after onCreate, so this call is the first load as well.
            loadOrders();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds after super.onDestroy, by which point bindToLifecycle has ended any running
        // request, so no reply reaches the cleared view fields.
        ButterKnife.unbind(this);
    }
}
