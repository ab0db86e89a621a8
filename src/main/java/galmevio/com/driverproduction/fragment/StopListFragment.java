/*
 * Loads the driver's stops as a JSON list of OrderMessage into a shared list that a subclass
 * adapter displays, then sets each stop's distance from the device's newest last known location.
 * The order of calls is: withUsername puts the username in the arguments, onCreate reads it,
 * onCreateView binds the views and builds the adapter over stops, and onActivityCreated starts the
 * first load. Distances are recomputed after every load and on each resume. Tapping the info
 * layout reloads, and openStop turns a row position into the subclass's intent.
 */
package galmevio.com.driverproduction.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.TipInfoLayout;
import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.network.ApiSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * A list of stops (pickup or delivery) with their distance from the device. Subclasses supply the
 * request, the adapter and the screen a row opens.
 */
public abstract class StopListFragment extends RxFragment {

    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.infoLayout) TipInfoLayout infoLayout;

    protected String username;
    /**
     * The adapter is built over this exact list instance, so it is only cleared and refilled,
     * never replaced.
     */
    protected final List<OrderMessage> stops = new ArrayList<>();
    private RecyclerView.Adapter adapter;

    /**
     * The generic return type hands back the subclass itself, so each newInstance can return the
     * result directly.
     */
    static <T extends StopListFragment> T withUsername(T fragment, String username) {
        Bundle args = new Bundle();
        args.putString("username", username);
        fragment.setArguments(args);
        return fragment;
    }

    /** The first page of the driver's stops. */
    abstract Observable<String> requestStops() throws Exception;

    /** An adapter over stops whose row tap calls openStop. */
    abstract RecyclerView.Adapter createAdapter(List<OrderMessage> stops);

    abstract Intent stopIntent(OrderMessage stop);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the username stays null.
        if (getArguments() != null) {
            username = getArguments().getString("username");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_list, container, false);
        ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is created for each view, but it always shows the same stops list, so a
        // recreated view shows the stops already loaded.
        adapter = createAdapter(stops);
        recyclerView.setAdapter(adapter);
        infoLayout.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStops();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadStops();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A location may have become known since the stops were loaded.
        updateDistances();
    }

    void openStop(int position) {
        // The position must be a valid index into stops; the adapters pass the tapped row's
        // position.
        startActivity(stopIntent(stops.get(position)));
    }

    private void loadStops() {
        infoLayout.showLoading();
        try {
            requestStops()
                    .asObservable()
                    .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String result) {
                            stops.clear();
                            // A null or empty reply, the literal text "null" and the server's
                            // error text all mean no stops. Any other text goes to Gson, which
                            // throws if the text is not JSON.
                            if (result != null && !result.isEmpty() && !result.equals("null")
                                    && !result.equals("Error! Please try later.")) {
                                List<OrderMessage> loaded = new Gson().fromJson(result,
                                        new TypeToken<List<OrderMessage>>() {
                                        }.getType());
                                stops.addAll(loaded);
                            }
                            // Distances are filled in before the empty check, and updateDistances
                            // also notifies the adapter, so the refreshed rows show with their
                            // distances.
                            updateDistances();
                            if (stops.isEmpty()) {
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
     * Sets each stop's distance in km from the last known location; without one the distance stays
     * 0, which the adapters show as "loading".
     */
    private void updateDistances() {
        Location here = lastKnownLocation();
        if (here != null) {
            // One array is reused for every stop because distanceBetween writes the result in
            // metres into index 0.
            float[] meters = new float[1];
            for (OrderMessage stop : stops) {
                double lat = coordinate(stop.getLati());
                double lng = coordinate(stop.getLogi());
                // Like the details screens, a 0 coordinate means none was recorded.
                if (lat != 0 && lng != 0) {
                    Location.distanceBetween(here.getLatitude(), here.getLongitude(), lat, lng, meters);
                    // Converts metres to kilometres rounded to two decimals. For example, 12345 m
                    // gives 1234.5, which rounds to 1235, and 1235 / 100.0 gives 12.35 km.
                    stop.setDistance(Math.round(meters[0] / 10) / 100.0);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null or unparsable value yields 0 (for example "abc" gives 0), and the caller treats 0 as
     * no recorded coordinate.
     */
    private static double coordinate(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Location lastKnownLocation() {
        Context context = getActivity();
        // Either the fine or the coarse location permission is enough; a fragment that is no
        // longer attached has no activity, and then no location is used.
        if (context == null
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // Only enabled providers are asked, and the fix with the latest time wins. The result is
        // null when no provider has a fix.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only ButterKnife needs releasing here, because this class does not register with
        // EventBus.
        ButterKnife.unbind(this);
    }
}
