/*
 * Drives the stop details screen and its order list screen under Robolectric, with each backend
 * page answered by a reply set before the action that requests it. Stop beans are parsed from JSON
 * with Gson and handed over in the "orderMessage" extra, so each screen is started with the intent
 * the screen before it would send. The tests follow one stop from its start-to-collect update,
 * through the order list, detail dialog, call and confirm menu, to the scan-confirm intent. They
 * also check the toasts and empty views shown for empty, failed or incomplete input.
 */
package galmevio.com.driverproduction;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.dialog.ConfirmOrderDialog;
import galmevio.com.driverproduction.dialog.LoadingDialog;
import galmevio.com.driverproduction.dialog.OrderDetailDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickupDetailsTest extends AppTest {

    /**
     * Form body the order list page is expected to receive after the token. The start-to-collect
     * update sends the same fields but puts collectiontimeslot before mid and username, so this
     * string is not reused there. An empty address3 is still sent as "address3=".
     */
    static final String STOP_FIELDS = "address1=18 Kallang Place&address2=#03-05&address3=&postalcode=339159"
            + "&company=Kallang Paper&mid=M1001&username=driver1&collectiontimeslot=09:00-12:00";

    /**
     * Parses stop JSON such as PickupListTest.STOP into the bean passed in the "orderMessage"
     * extra.
     */
    static OrderMessage stop(String json) {
        return new Gson().fromJson(json, OrderMessage.class);
    }

    /**
     * Builds one row of the company details reply; only orderNo and orderstatus vary, so the tests
     * can tell the button's states apart by the statuses alone.
     */
    static String order(String orderNo, String status) {
        return "{\"pickupdate\":\"2025-06-02\",\"orderno\":\"" + orderNo + "\",\"pickupaddrl1\":\"18 Kallang Place\","
                + "\"pickupaddrl2\":\"#03-05\",\"pkpostalcode\":\"339159\",\"pkcontact\":\"Tan Wei Ming\","
                + "\"pkcontactno\":\"+6591234567\",\"orderstatus\":\"" + status + "\"}";
    }

    /** Opens the stop's details as a row tap of the pickup list does. */
    static PickupDetailsActivity openDetails(String stopJson) {
        signIn("driver1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickupDetailsActivity.class);
        intent.putExtra("username", "driver1");
        // The bean travels as an extra, so it must serialise; PickupListTest reads it back with
        // getSerializableExtra.
        intent.putExtra("orderMessage", stop(stopJson));
        return start(PickupDetailsActivity.class, intent);
    }

    @Test
    public void startToCollectMovesTheStopOnAndTextsTheContact() throws Exception {
        // With one order still at 2015 and the other at 2020, the button reads "Start to Collect",
        // and the count line counts both rows of the reply.
        reply("getOneCompanyPickupDetails.jsp", "[" + order("A1", "2015") + "," + order("B2", "2020") + "]");
        final PickupDetailsActivity activity = openDetails(PickupListTest.STOP);
        waitFor(() -> "Start to Collect".contentEquals(activity.tvStartToPickup.getText()));
        assertEquals("Order Number: 2", activity.tvTotalOrder.getText().toString());
        // The contact name comes from the orders' pkcontact field; the stop bean carries none.
        assertEquals("Tan Wei Ming", activity.tvAttn.getText().toString());

        // Both replies are queued before the click, because the click sends the update and then
        // reloads the details; the reload reports both orders at 2020.
        reply("updateStartToCollectTime.jsp", "success");
        reply("getOneCompanyPickupDetails.jsp", "[" + order("A1", "2020") + "," + order("B2", "2020") + "]");
        activity.tvStartToPickup.performClick();
        // The update body ends with the stop fields in its own order, collectiontimeslot before
        // mid and username; endsWith leaves the token at the front unchecked.
        assertTrue(await("updateStartToCollectTime.jsp").endsWith("&address1=18 Kallang Place&address2=#03-05&address3="
                + "&postalcode=339159&company=Kallang Paper&collectiontimeslot=09:00-12:00&mid=M1001&username=driver1"));
        // After the update succeeds, the screen opens an SMS composer for the contact number, and
        // the button then switches to "Details".
        Intent sms = awaitStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+6591234567", sms.getData().toString());
        waitFor(() -> "Details".contentEquals(activity.tvStartToPickup.getText()));
    }

    @Test
    public void stopWithNoOrdersShowsTheEmptyView() throws Exception {
        // An empty JSON array is a successful reply with no rows, and it still lands on the reload
        // tip.
        reply("getOneCompanyPickupDetails.jsp", "[]");
        PickupDetailsActivity activity = openDetails(PickupListTest.STOP);
        TextView message = (TextView) activity.findViewById(R.id.tv_tip_msg);
        waitFor(() -> message.length() > 0);
        assertEquals("No data, touch to reload", message.getText().toString());
    }

    /** Opens the stop's order list as the details screen's "Details" button does, and taps "Confirm order". */
    private static PickupDetails2Activity confirmOrders(String orders) throws Exception {
        reply("getPickupOrdersOfOneCompany.jsp", orders);
        // Resetting toasts here means the wait below sees only toasts raised by this screen.
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickupDetails2Activity.class)
                .putExtra("username", "driver1").putExtra("orderCount", "2").putExtra("orderMessage", stop(PickupListTest.STOP));
        PickupDetails2Activity activity = start(PickupDetails2Activity.class, intent);
        // Returns once the list has rows or the load has ended in a toast, so both a filled and an
        // empty reply reach the menu.
        waitFor(() -> ShadowToast.shownToastCount() > 0 || activity.listview.getChildCount() > 0);
        // llOther opens the menu dialog, and its Confirm order entry is taken from the latest
        // dialog, so no other dialog may open in between.
        activity.llOther.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmOrder).performClick();
        return activity;
    }

    @Test
    public void failedDetailRequestOrNoOrderLeavesNoLoadingDialog() throws Exception {
        signIn("driver1");
        // The list holds A1 and B2, so confirming requests order details; the unanswered detail
        // request must still end with the loading dialog dismissed.
        confirmOrders("A1,B2,");   // getOrderDetails.jsp unanswered: HTTP 404
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        waitFor(() -> !loading.isShowing());

        // An empty reply gives no orders, so confirming shows no loading dialog, and the toast
        // from the list load stays the latest one.
        confirmOrders("");
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertEquals("Response is null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapNeedsCoordinatesAndTheMapsApp() throws Exception {
        // Replacing the latitude with "0" leaves the stop without usable coordinates, which the
        // screen checks before it looks for the maps app.
        PickupDetailsActivity activity = openDetails(PickupListTest.STOP.replace("1.3139", "0"));
        activity.tvMap.performClick();
        assertEquals("Invalid Address, missing Latitude and Longitude", ShadowToast.getTextOfLatestToast());

        activity = openDetails(PickupListTest.STOP);
        activity.tvMap.performClick();
        assertEquals("You have not installed the Google Maps app", ShadowToast.getTextOfLatestToast());
        // Installing a package under the maps app's name is enough for the screen to launch
        // navigation to the stop's "lati,logi".
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        activity.tvMap.performClick();
        assertEquals("google.navigation:q=1.3139,103.8707", awaitStarted(activity).getData().toString());
    }

    @Test
    public void ordersOfAStopShowDetailsCallAndGoToScanConfirm() throws Exception {
        // A single order already at 2020 puts the button straight into its "Details" state, which
        // opens the order list screen.
        reply("getOneCompanyPickupDetails.jsp", "[" + order("A1", "2020") + "]");
        final PickupDetailsActivity details = openDetails(PickupListTest.STOP);
        waitFor(() -> "Details".contentEquals(details.tvStartToPickup.getText()));
        details.tvStartToPickup.performClick();
        // Both replies are queued before the order list starts: it loads the list on start, and
        // the long click and the confirm each request order details.
        reply("getPickupOrdersOfOneCompany.jsp", "A1,B2,");
        reply("getOrderDetails.jsp", "{\"orderNo\":\"A1\",\"pickupdate\":\"2025-06-02\",\"pkremarks\":\"Fragile\",\"totalitem\":\"2\"}");
        // The order list is started with the intent the details screen actually sent, so it gets
        // the extras the app passes.
        final PickupDetails2Activity activity = start(PickupDetails2Activity.class, awaitStarted(details));

        // the reply "A1,B2," lists two orders, the empty piece after the last comma none
        final ListView list = activity.listview;
        // Rows appear once the list reply is parsed; waiting on the child count also makes
        // getChildAt(0) below valid.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("token=" + new AppUtils().md5("driver-app-key") + "&" + STOP_FIELDS, sent("getPickupOrdersOfOneCompany.jsp"));
        assertEquals("B2", list.getItemAtPosition(1));
        assertEquals("Order Number: 2", activity.tvTotalOrder.getText().toString());

        // A long press on a row fetches that order's details into the detail dialog, which is
        // cancelled so the menu becomes the latest dialog again.
        list.getChildAt(0).performLongClick();
        final Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof OrderDetailDialog);
        waitFor(() -> "Fragile".contentEquals(((TextView) detail.findViewById(R.id.tvPickRemark)).getText()));
        detail.cancel();

        activity.llOther.performClick();
        // The menu's call entry opens the dialer for the contact number.
        ShadowDialog.getLatestDialog().findViewById(R.id.callPhone).performClick();
        assertEquals("tel:+6591234567", awaitStarted(activity).getData().toString());

        activity.llOther.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmOrder).performClick();
        // The confirm dialog shows only after a wait, because confirming first requests the order
        // details.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmOrderDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.scanConfirm).performClick();
        Intent confirm = awaitStarted(activity);
        assertEquals(PickupConfirmTypeActivity.class.getName(), confirm.getComponent().getClassName());
        // The scan choice opens the confirm screen with type true, every listed order in data, and
        // scanData as JSON of per-order progress.
        assertTrue(confirm.getBooleanExtra("type", false));
        assertEquals(Arrays.asList("A1", "B2"), confirm.getStringArrayListExtra("data"));
        // B2's entry carries totalItem 2 although the only detail reply names A1, so the order
        // number comes from the list and the item count from the detail reply; scanFinsh starts
        // false.
        assertTrue(confirm.getStringExtra("scanData").contains("{\"orderNo\":\"B2\",\"scanFinsh\":false,\"totalItem\":2}"));
    }
}
