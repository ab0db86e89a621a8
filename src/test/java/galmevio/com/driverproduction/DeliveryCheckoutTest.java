/*
 * Drives the delivery check-out screen under Robolectric against a stubbed backend. Each test
 * queues a canned reply per endpoint and opens DeliveryMainActivity in check-out mode as a
 * signed-in driver. It then taps rows and buttons and checks the request bodies, toasts, row
 * labels and icons. The helpers share one pattern: shown polls until a visible fragment's list
 * holds the wanted row count and returns that fragment's view, and tap, label and icon read rows
 * through that list's adapter. The tests cover request then confirm, refused and finished rows,
 * empty and network-error views, refresh dropping a selection, and a reply that lands while the
 * fragment is detached.
 */
package galmevio.com.driverproduction;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: request check-out (3025 -> 3030), confirm it (3040 -> 3050), refresh; and its rules. */
public class DeliveryCheckoutTest extends AppTest {

    /**
     * The server's text reply when there is nothing to list; fed to either list endpoint, it
     * yields zero rows and the empty view.
     */
    private static final String NONE = "The company has no delivery order!";
    /**
     * Three rows in server order: two in 3025 that can be requested, and one in 4010 that the
     * screen labels as complete and will not select.
     */
    private static final String REQUESTABLE = "[" + row("A1015", "3025", "Blk 201 Tampines Street 21") + ","
            + row("A1016", "3025", "30 Woodlands Avenue 2") + "," + row("A1017", "4010", "391 Orchard Road") + "]";

    /**
     * Builds one JSON order object; only the number, status and first address vary, and the same
     * address2 string goes into every row.
     */
    private static String row(String orderNo, String status, String address) {
        return "{\"orderno\":\"" + orderNo + "\",\"orderstatus\":\"" + status + "\",\"address1\":\"" + address
                + "\",\"address2\":\"2025-06-03 07:30:00.0\"}";
    }

    /**
     * Builds a JSON array of orders all in 3040; ready("A1019") gives one element and ready()
     * gives "[]". A comma is added only when rows already holds an entry, so none leads the array.
     */
    private static String ready(String... orderNos) {
        String rows = "";
        for (String orderNo : orderNos) {
            rows += (rows.isEmpty() ? "" : ",") + row(orderNo, "3040", "391 Orchard Road");
        }
        return "[" + rows + "]";
    }

    /** As MainActivity opens it on ItemCount(4). */
    private DeliveryMainActivity openCheckOut() {
        // Signing in first makes every request carry username=driver1, which the assertions on
        // sent bodies rely on.
        signIn("driver1");
        return start(DeliveryMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryMainActivity.class).putExtra("check-out", true));
    }

    /** The view of the fragment on screen once it shows count rows. */
    private static View shown(final DeliveryMainActivity activity, final int count) throws Exception {
        // A one-element array lets the anonymous Callable pass the found view out, since a
        // captured local must stay final.
        final View[] view = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Takes the first visible fragment that has a listview and succeeds only when its
                // count matches. A stale count, such as 3 before a refresh down to 1, keeps
                // waitFor polling, and no such fragment yet gives false.
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f.isVisible() && f.getView().findViewById(R.id.listview) != null) {
                        view[0] = f.getView();
                        return ((ListView) view[0].findViewById(R.id.listview)).getCount() == count;
                    }
                }
                return false;
            }
        });
        // Holds the view seen by the last poll, which is the one whose count matched.
        return view[0];
    }

    /**
     * Clicks each given row in argument order; with no convertView passed, the adapter builds a
     * fresh row view for every click.
     */
    private static void tap(View fragment, int... rows) {
        ListView list = (ListView) fragment.findViewById(R.id.listview);
        for (int row : rows) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
    }

    /**
     * Reads the caption from a row inflated by the adapter, not from an on-screen child, so it
     * works whether or not the row has been laid out.
     */
    private static String label(View fragment, int row) {
        ListView list = (ListView) fragment.findViewById(R.id.listview);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.listCaption2)).getText().toString();
    }

    private static int icon(View fragment, int row) {
        ListView list = (ListView) fragment.findViewById(R.id.listview);
        return drawable(list.getAdapter().getView(row, null, list).findViewById(R.id.listImage));
    }

    /**
     * Robolectric records the resource id a drawable was created from, so comparing it with
     * R.drawable or R.mipmap ids tells which icon is shown.
     */
    private static int drawable(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void requestThenConfirmCheckOutAfterRefresh() throws Exception {
        // All replies are queued before the activity opens, because the request list loads as soon
        // as it starts.
        reply("getCheckoutRequest.jsp", REQUESTABLE);
        reply("updateRequestToCheckout.jsp", "success");
        reply("getCheckoutConfirm.jsp", ready("A1019"));
        reply("updateConfirmToCheckout.jsp", "success");
        // An empty company list for the delivery tab that the screen moves to after a successful
        // confirm.
        reply("getAllCompaniesWithDeliveryOrders.jsp", "[]");
        DeliveryMainActivity activity = openCheckOut();
        // Selects rows 0 and 1, A1015 and A1016, both in 3025; row 2 is left alone.
        tap(shown(activity, 3), 0, 1);
        shown(activity, 3).findViewById(R.id.btnCheckout).performClick();
        // Selected order numbers go out quoted, comma-joined in tap order.
        assertTrue(await("updateRequestToCheckout.jsp").endsWith("username=driver1&orderNo='A1015','A1016'"));
        // After the request succeeds, the confirm list appears holding the one ready order. The
        // view is kept because its button is clicked after the refresh.
        View confirm = shown(activity, 1);
        assertEquals("Please refresh after warehouse approval.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.btnConfirmRefresh.getVisibility());

        // the warehouse has made the two ready (3030 -> 3040)
        reply("getCheckoutConfirm.jsp", ready("A1015", "A1016", "A1019"));
        // Refresh reloads the confirm list, which now holds three ready rows.
        activity.btnConfirmRefresh.performClick();
        // Rows 0 and 2 are A1015 and A1019, following the reply's order.
        tap(shown(activity, 3), 0, 2);
        confirm.findViewById(R.id.btnCheckout).performClick();
        assertTrue(await("updateConfirmToCheckout.jsp").endsWith("username=driver1&orderNo='A1015','A1019'"));
        final DeliveryMainActivity main = activity;
        // A successful confirm checks the delivery tab. Waiting on btnDelivery lets the
        // asynchronous reply be handled before the toast and visibility checks.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.btnDelivery.isChecked();
            }
        });
        assertEquals("You confirmed check-out successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.btnConfirmRefresh.getVisibility());
        assertTrue(activity.findViewById(R.id.recyclerView).isShown());
    }

    @Test
    public void finishedOrdersCannotBeRequestedAndAnEmptyReplyKeepsTheList() throws Exception {
        reply("getCheckoutRequest.jsp", REQUESTABLE);
        // An empty body from the update endpoint is a refusal: a toast shows and the request list
        // stays in place.
        reply("updateRequestToCheckout.jsp", "");
        DeliveryMainActivity activity = openCheckOut();
        View check = shown(activity, 3);
        // A 3025 row reads as approved for auto-assign with the carry_out icon, while the 4010 row
        // reads as complete with the undone icon.
        assertEquals("Approved for Auto-assign to delivery vehicle", label(check, 0));
        assertEquals(R.drawable.carry_out, icon(check, 0));
        assertEquals("Delivery complete", label(check, 2));
        assertEquals(R.drawable.undone, icon(check, 2));

        // Tapping the finished row only raises a toast and selects nothing, so the request below
        // carries A1015 alone.
        tap(check, 2);
        assertEquals("order already finished, can not check-out history", ShadowToast.getTextOfLatestToast());
        tap(check, 0);
        check.findViewById(R.id.btnCheckout).performClick();
        assertTrue(await("updateRequestToCheckout.jsp").endsWith("orderNo='A1015'"));
        // The refusal toast appears only once the asynchronous reply is handled, hence the wait.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "histoty can not be check-out".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The same fragment view still lists three rows and refresh stays hidden, so a refused
        // request neither switches to the confirm list nor clears the rows.
        assertEquals(check, shown(activity, 3));
        assertEquals(View.GONE, activity.btnConfirmRefresh.getVisibility());
    }

    @Test
    public void noDeliveryOrderShowsTheEmptyViewAndReadyRowsAreLabelled() throws Exception {
        // Both lists get the no-order text, so each shows zero rows.
        reply("getCheckoutRequest.jsp", NONE);
        reply("getCheckoutConfirm.jsp", NONE);
        DeliveryMainActivity activity = openCheckOut();
        View check = shown(activity, 0);
        waitFor(infoShows(check, "No data, touch to reload"));

        // nothing selected: the confirm list opens without a request
        check.findViewById(R.id.btnCheckout).performClick();
        // With nothing selected, no update request goes out; sent gives null for an endpoint never
        // called.
        View confirm = shown(activity, 0);
        assertNull(sent("updateRequestToCheckout.jsp"));
        waitFor(infoShows(confirm, "No data, touch to reload"));

        reply("getCheckoutConfirm.jsp", ready("A1019"));
        // Touching the info layout reloads the list; the same view then shows the ready row and
        // hides the info layout.
        confirm.findViewById(R.id.infoLayout).performClick();
        assertEquals(confirm, shown(activity, 1));
        // In the confirm list a 3040 row reads as warehouse ready, with the same carry_out icon as
        // a requestable row.
        assertEquals("Warehouse ready to check-out", label(confirm, 0));
        assertEquals(R.drawable.carry_out, icon(confirm, 0));
        assertEquals(View.GONE, confirm.findViewById(R.id.infoLayout).getVisibility());
    }

    @Test
    public void refreshReloadsTheConfirmListAndDropsGoneSelections() throws Exception {
        reply("getCheckoutRequest.jsp", NONE);
        // The request list is empty, so its check-out button leads straight to a confirm list of
        // two ready rows.
        reply("getCheckoutConfirm.jsp", ready("A1019", "A1020"));
        DeliveryMainActivity activity = openCheckOut();
        shown(activity, 0).findViewById(R.id.btnCheckout).performClick();
        View confirm = shown(activity, 2);
        // Selects A1019, which the next reply no longer contains.
        tap(confirm, 0);

        // A1019 was confirmed elsewhere meanwhile
        reply("getCheckoutConfirm.jsp", ready("A1020"));
        // After refresh only A1020 is listed. The earlier selection is not carried over, so
        // check-out finds nothing selected and sends no confirm request.
        activity.btnConfirmRefresh.performClick();
        shown(activity, 1);
        confirm.findViewById(R.id.btnCheckout).performClick();
        assertEquals("No records are selected!", ShadowToast.getTextOfLatestToast());
        assertNull(sent("updateConfirmToCheckout.jsp"));
    }

    @Test
    public void unreachableServerShowsTheNetworkErrorAndTouchReloads() throws Exception {
        // With the backend stopped, the first load fails and the info layout shows its tip with
        // the no_network image.
        stopBackend();
        DeliveryMainActivity activity = openCheckOut();
        final View info = shown(activity, 0).findViewById(R.id.infoLayout);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.findViewById(R.id.ll_tip).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(R.mipmap.no_network, drawable(info.findViewById(R.id.error_img)));

        startBackend();
        reply("getCheckoutRequest.jsp", REQUESTABLE);
        // performClick returns true only when a click listener is set, so this also proves the
        // info layout reloads on touch.
        assertTrue(info.performClick());
        shown(activity, 3);
        // The info layout is hidden once the reloaded rows arrive.
        assertEquals(View.GONE, info.getVisibility());
    }

    /** A list reply that comes after the check fragment's view is gone is dropped; a new view loads again. */
    @Test
    public void replyAfterTheViewIsGoneIsDroppedAndANewViewLoads() throws Exception {
        reply("getCheckoutRequest.jsp", NONE);
        DeliveryMainActivity activity = openCheckOut();
        View check = shown(activity, 0);
        waitFor(infoShows(check, "No data, touch to reload"));
        reply("getCheckoutRequest.jsp", REQUESTABLE);
        check.findViewById(R.id.infoLayout).performClick(); // reloads; the view goes before the reply
        // Index 0 assumes the check fragment is the first one the manager holds.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // The sleep lets the background request finish, and idling the main looper then runs its
        // callback while the fragment has no view, so the reply must be dropped.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Reattaching builds a new view, whose own load fills it with the three queued rows.
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        shown(activity, 3);
    }

    /**
     * Condition for waitFor: the info layout is visible and its tip reads text; contentEquals
     * compares the CharSequence without converting it.
     */
    private static Callable<Boolean> infoShows(final View fragment, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.findViewById(R.id.infoLayout).getVisibility() == View.VISIBLE && text.contentEquals(((TextView) fragment.findViewById(R.id.tv_tip_msg)).getText());
            }
        };
    }
}
