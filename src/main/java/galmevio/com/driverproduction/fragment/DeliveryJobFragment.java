/*
 * Gives StopListFragment the delivery side of a stop list. Stops come from
 * getCompaniesWithDeliveryOrders for the username that newInstance stores, a row tap is routed
 * through openStop, and stopIntent opens DeliveryDetailsActivity for the tapped stop.
 */
package galmevio.com.driverproduction.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import galmevio.com.driverproduction.DeliveryDetailsActivity;
import galmevio.com.driverproduction.adapter.DeliveryJobAdapter;
import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.network.ApiRequests;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Delivery tab: the stops holding orders to deliver.
 */
public class DeliveryJobFragment extends StopListFragment {

    public static DeliveryJobFragment newInstance(String username) {
        // withUsername stores the username in the fragment arguments, and
        // StopListFragment.onCreate reads it back from there.
        return withUsername(new DeliveryJobFragment(), username);
    }

    @Override
    Observable<String> requestStops() throws Exception {
        return ApiRequests.getCompaniesWithDeliveryOrders(username, 1);
    }

    @Override
    RecyclerView.Adapter createAdapter(List<OrderMessage> stops) {
        // The adapter keeps the shared stops list itself, so the clear and addAll done by
        // loadStops show up on the next notify.
        DeliveryJobAdapter adapter = new DeliveryJobAdapter(getActivity(), stops, new ArrayList<String>());
        adapter.setListener(new DeliveryJobAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openStop(position);
            }
        });
        return adapter;
    }

    @Override
    Intent stopIntent(OrderMessage stop) {
        Intent intent = new Intent(getActivity(), DeliveryDetailsActivity.class);
        intent.putExtra("username", username);
        // Besides the whole OrderMessage, the company name and the raw latitude and longitude
        // strings are passed as separate extras.
        intent.putExtra("companyName", stop.getCompany());
        intent.putExtra("lati", stop.getLati());
        intent.putExtra("logi", stop.getLogi());
        intent.putExtra("orderMessage", stop);
        return intent;
    }
}
