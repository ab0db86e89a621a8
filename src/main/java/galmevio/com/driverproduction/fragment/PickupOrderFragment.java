/*
 * Gives StopListFragment the pickup side of a stop list. It requests stops from
 * getCompaniesWithPickupOrders, sends row taps through openStop, and opens PickupDetailsActivity
 * for the tapped stop.
 */
package galmevio.com.driverproduction.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import galmevio.com.driverproduction.PickupDetailsActivity;
import galmevio.com.driverproduction.adapter.PickupOrderAdapter;
import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.network.ApiRequests;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Pickup tab: the stops holding orders to collect.
 */
public class PickupOrderFragment extends StopListFragment {

    public static PickupOrderFragment newInstance(String username) {
        return withUsername(new PickupOrderFragment(), username);
    }

    @Override
    Observable<String> requestStops() throws Exception {
        return ApiRequests.getCompaniesWithPickupOrders(username, 1);
    }

    @Override
    RecyclerView.Adapter createAdapter(List<OrderMessage> stops) {
        // The adapter is built over the base class's shared stops list, so reloads appear in it
        // without creating a new adapter.
        PickupOrderAdapter adapter = new PickupOrderAdapter(getActivity(), stops, new ArrayList<String>());
        adapter.setListener(new PickupOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openStop(position);
            }
        });
        return adapter;
    }

    @Override
    Intent stopIntent(OrderMessage stop) {
        Intent intent = new Intent(getActivity(), PickupDetailsActivity.class);
        intent.putExtra("username", username);
        // Unlike the delivery screen, only the username and the OrderMessage itself are passed.
        intent.putExtra("orderMessage", stop);
        return intent;
    }
}
