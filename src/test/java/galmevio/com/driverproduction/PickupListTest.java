/*
 * Drives the pickup list screen reached from the main screen's pickup button. It loads the stops
 * page for the signed-in driver, shows each stop with its counts and its distance from the last
 * GPS fix, and opens the details screen with the stop bean on a row tap. An info layout covers the
 * list when a load returns no rows, an error text or no connection, and tapping it reloads. tip
 * reads that layout's message, or returns null while the list itself is showing.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import galmevio.com.driverproduction.bean.OrderMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PickupListTest extends AppTest {

    /** A stop row as getAllCompaniesWithPickupOrders sends it. */
    static final String STOP = "{\"company\":\"Kallang Paper\",\"address1\":\"18 Kallang Place\",\"address2\":\"#03-05\","
            + "\"address3\":\"\",\"postalcode\":\"339159\",\"mid\":\"M1001\",\"collectiontimeslot\":\"09:00-12:00\","
            + "\"phoneNum\":\"+6591234567\",\"lati\":\"1.3139\",\"logi\":\"103.8707\",\"orderno\":\"2\",\"itemno\":\"3\"}";

    /** Signs driver1 in and opens the pickup list with MainActivity's pickup button. */
    private static PickupMainActivity openPickupList() throws Exception {
        signIn("driver1");
        // MainActivity is started without an intent; its pickup button's intent is captured and
        // used to start the list screen, so the list gets the extras the app sends.
        MainActivity main = start(MainActivity.class, null);
        main.btnPickup.performClick();
        Intent intent = awaitStarted(main);
        // The pickup button sends check-in false, and the default of true makes a missing extra
        // fail this check.
        assertEquals(false, intent.getBooleanExtra("check-in", true));
        return start(PickupMainActivity.class, intent);
    }

    private static String tip(PickupMainActivity activity) {
        View info = activity.findViewById(R.id.infoLayout);
        // Both the layout and its tip row must be visible; if either is hidden the method returns
        // null, which includes the moment a reload starts.
        return info.getVisibility() == View.VISIBLE && info.findViewById(R.id.ll_tip).getVisibility() == View.VISIBLE
                ? ((TextView) info.findViewById(R.id.tv_tip_msg)).getText().toString() : null;
    }

    @Test
    public void listsStopsWithTheirDistanceAndOpensOne() throws Exception {
        // A last GPS fix about 8 km from the stop: going from 1.3, 103.8 to 1.3139, 103.8707 is
        // roughly 1.5 km north and 7.9 km east, shown as 8.02 KM.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.3);
        here.setLongitude(103.8);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        reply("getAllCompaniesWithPickupOrders.jsp", "[" + STOP + "]");

        PickupMainActivity activity = openPickupList();
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 1);
        // The list request asks for the first page for the signed-in driver.
        assertEquals("token=" + new AppUtils().md5("driver-app-key") + "&username=driver1&page=1",
                sent("getAllCompaniesWithPickupOrders.jsp"));
        View row = rows.getChildAt(0);
        assertEquals("Kallang Paper", ((TextView) row.findViewById(R.id.listTitle)).getText().toString());
        // The counts come from the stop's orderno and itemno, 2 and 3.
        assertEquals("(2/3)", ((TextView) row.findViewById(R.id.orderItem)).getText().toString());
        assertEquals("8.02 KM", ((TextView) row.findViewById(R.id.listDistance)).getText().toString());

        row.performClick();
        Intent details = awaitStarted(activity);
        assertEquals(PickupDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("driver1", details.getStringExtra("username"));
        // The whole bean travels to the details screen, not just chosen fields.
        assertEquals("M1001", ((OrderMessage) details.getSerializableExtra("orderMessage")).getMid());
    }

    @Test
    public void emptyAndErrorRepliesShowTheEmptyView() throws Exception {
        reply("getAllCompaniesWithPickupOrders.jsp", "[]");
        final PickupMainActivity activity = openPickupList();
        waitFor(() -> "No data, touch to reload".equals(tip(activity)));

        // A plain error text instead of JSON ends on the same tip as an empty array.
        reply("getAllCompaniesWithPickupOrders.jsp", "Error! Please try later.");
        activity.findViewById(R.id.infoLayout).performClick();
        // The tap hides the tip at once, before the reload's reply arrives.
        assertEquals(null, tip(activity));
        waitFor(() -> "No data, touch to reload".equals(tip(activity)));
    }

    @Test
    public void networkErrorShowsTheErrorViewAndATouchReloads() throws Exception {
        // With the backend down, the request fails to connect, and the info layout shows its tip
        // with the no-network image.
        stopBackend();
        final PickupMainActivity activity = openPickupList();
        waitFor(() -> tip(activity) != null);
        ImageView image = (ImageView) activity.findViewById(R.id.error_img);
        assertEquals(R.mipmap.no_network, shadowOf(image.getDrawable()).getCreatedFromResId());

        startBackend();
        reply("getAllCompaniesWithPickupOrders.jsp", "[" + STOP + "]");
        activity.findViewById(R.id.infoLayout).performClick();
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Once the backend answers, a tap reloads and the row replaces the tip.
        waitFor(() -> rows.getChildCount() == 1 && tip(activity) == null);
    }
}
