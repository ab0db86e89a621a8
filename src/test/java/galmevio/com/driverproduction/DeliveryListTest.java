/*
 * Drives the delivery stop list under Robolectric. A shadowed GPS fix and a canned company reply
 * feed DeliveryMainActivity, whose recycler rows are laid out and read back to check each
 * company's name, distance and order counts. Clicking a row must pass that stop's fields to
 * DeliveryDetailsActivity as intent extras. A second test posts ItemCount events on the default
 * EventBus to a running MainActivity and checks which tab each event opens. Each test registers
 * its replies before the screen that sends the request starts.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.model.ItemCount;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the delivery stop list with distance, opened from the main menu; ItemCount 4/5 open it. */
public class DeliveryListTest extends AppTest {

    /**
     * One company record in the server's JSON shape. The first test lists it twice: the second
     * copy is edited by plain string replacement, so both rows come from this one template.
     */
    static final String ORCHARD = "{\"company\":\"Orchard Home Living\",\"address1\":\"391 Orchard Road\",\"address2\":\"#B1-12\","
            + "\"address3\":\"\",\"postalcode\":\"238872\",\"mid\":\"C2001\",\"collectiontimeslot\":\"\",\"phoneNum\":\"+6592223344\","
            + "\"lati\":\"1.3036\",\"logi\":\"103.8318\",\"orderno\":\"3\",\"itemno\":\"6\"}";

    /**
     * Reads a row's TextView by id. It throws ClassCastException if the id belongs to another view
     * type, and NullPointerException if the row has no such view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void deliveryButtonListsStopsWithDistanceAndOpensOne() throws Exception {
        // The fix is set before the activity starts so distances can be computed from it. The stop
        // lies 0.0036° north and 0.0318° east of it, about 0.40 km and 3.54 km, which combine to
        // the expected 3.56KM.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.30);
        here.setLongitude(103.80);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // In the second copy the latitude becomes "0", and the order and item counts both become
        // "1". The quoted "3" and "6" replacements match only orderno and itemno, because no other
        // value in the record is exactly "3" or "6".
        reply("getAllCompaniesWithDeliveryOrders.jsp", "[" + ORCHARD + "," + ORCHARD.replace("1.3036", "0")
                .replace("Orchard Home Living", "Tampines Family Clinic").replace("\"3\"", "\"1\"").replace("\"6\"", "\"1\"") + "]");
        signIn("driver1");
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ibDelivery).performClick();
        DeliveryMainActivity activity = start(DeliveryMainActivity.class, awaitStarted(main));
        assertTrue(await("getAllCompaniesWithDeliveryOrders.jsp").endsWith("username=driver1&page=1"));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The adapter fills asynchronously, so the test polls until both companies are bound
        // before touching any row.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // The recycler creates its child views only after it is measured and laid out. Without
        // this exact 1080×1920 pass, getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Orchard Home Living", text(row, R.id.listTitle));
        assertEquals("3.56KM", text(row, R.id.listDistance));
        assertEquals("(3/6)", text(row, R.id.orderItem));
        // no coordinates recorded: no distance
        assertEquals("loading", text(list.getChildAt(1), R.id.listDistance));

        row.performClick();
        // Coordinates arrive in the extras as the same strings the server sent, so they are
        // compared as text rather than as numbers.
        Intent details = awaitStarted(activity);
        assertEquals(DeliveryDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("driver1", details.getStringExtra("username"));
        assertEquals("Orchard Home Living", details.getStringExtra("companyName"));
        assertEquals("1.3036", details.getStringExtra("lati"));
        assertEquals("103.8318", details.getStringExtra("logi"));
        assertEquals("C2001", ((OrderMessage) details.getSerializableExtra("orderMessage")).getMid());
    }

    @Test
    public void itemCountFourOpensCheckOutAndFiveTheJobs() throws Exception {
        reply("getCheckoutRequest.jsp", "The company has no delivery order!");
        reply("getAllCompaniesWithDeliveryOrders.jsp", "[]");
        signIn("driver1");
        MainActivity main = start(MainActivity.class, null);

        // The empty replies registered above let both tabs load without error. ItemCount(4),
        // posted while MainActivity runs, opens DeliveryMainActivity with the check-out tab
        // checked and its button visible.
        EventBus.getDefault().post(new ItemCount(4));
        DeliveryMainActivity checkOut = start(DeliveryMainActivity.class, awaitStarted(main));
        assertTrue(checkOut.btnCheck.isChecked());
        assertTrue(checkOut.findViewById(R.id.btnCheckout).isShown());

        EventBus.getDefault().post(new ItemCount(5));
        // The second event reaches the same MainActivity, so the next started intent is awaited
        // from it and not from the first DeliveryMainActivity.
        DeliveryMainActivity jobs = start(DeliveryMainActivity.class, awaitStarted(main));
        assertTrue(jobs.btnDelivery.isChecked());
        assertTrue(jobs.findViewById(R.id.recyclerView).isShown());
    }
}
