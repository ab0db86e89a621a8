/*
 * Tests the check-in view of PickupMainActivity, opened with the "check-in" extra. Orders from
 * getPickupOrdersToCkeckin.jsp fill a ListView, selected rows are sent to updateCheckin.jsp as a
 * quoted list, and the reply text is shown as a toast. open signs in, registers the list reply,
 * starts the screen and waits until the list has loaded or shown its tip message, keeping the
 * activity in a field. The tests cover a plain check-in, a reload dropping stale selections, row
 * labels and icons, the empty view, refusal with nothing selected, and recreation keeping one
 * shown fragment.
 */
package galmevio.com.driverproduction;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: collected orders (2030) are checked in at the warehouse (3000). */
public class PickupCheckinTest extends AppTest {

    /**
     * Two rows, with orderstatus 2030 and 3000. One test trims this string at the first ",{" to
     * keep only the first row.
     */
    private static final String ROWS = "[{\"orderno\":\"A1010\",\"orderstatus\":\"2030\",\"address1\":\"18 Kallang Place\","
            + "\"address2\":\"2025-06-02 11:15:00.0\"},{\"orderno\":\"A1012\",\"orderstatus\":\"3000\","
            + "\"address1\":\"Blk 204 Bedok North Street 1\",\"address2\":\"2025-06-02 12:00:00.0\"}]";

    /**
     * Set by open so that tests can reach the activity after open returns only the fragment's
     * view.
     */
    private PickupMainActivity activity;

    /** Opened as MainActivity opens it after a signed pickup (ItemCount 3). */
    private View open(String reply) throws Exception {
        signIn("driver1");
        reply("getPickupOrdersToCkeckin.jsp", reply);
        activity = start(PickupMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PickupMainActivity.class).putExtra("check-in", true));
        assertEquals("token=" + new AppUtils().md5("driver-app-key") + "&username=driver1", await("getPickupOrdersToCkeckin.jsp"));
        // The content fragment is the first one the manager holds. Its view is read directly for
        // the list and for the empty-state views.
        final View view = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // Loading ends either with the info layout hidden or with tip text shown, so waiting on
        // both covers a filled list as well as an empty one.
        waitFor(() -> view.findViewById(R.id.infoLayout).getVisibility() == View.GONE
                || ((TextView) view.findViewById(R.id.tv_tip_msg)).length() > 0);
        return view;
    }

    private static void confirm(View view) {
        view.findViewById(R.id.btnPickupConfirm).performClick();
    }

    @Test
    public void selectedOrderIsCheckedIn() throws Exception {
        reply("updateCheckin.jsp", "success");
        View view = open(ROWS);
        // Clicking position 0 selects the first row, so the request carries orders='A1010' only.
        shadowOf((ListView) view.findViewById(R.id.listView)).performItemClick(0);
        confirm(view);
        assertEquals("token=" + new AppUtils().md5("driver-app-key") + "&username=driver1&orders='A1010'",
                await("updateCheckin.jsp"));
        waitFor(() -> "You checked in successfully!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reloadAfterACheckinDropsTheOldSelection() throws Exception {
        reply("updateCheckin.jsp", "success");
        View view = open(ROWS);
        final ListView list = view.findViewById(R.id.listView);
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        // A1010 is now in 3000, and the warehouse has accepted A1012 meanwhile
        reply("getPickupOrdersToCkeckin.jsp", ROWS.substring(0, ROWS.indexOf(",{")).replace("2030", "3000") + "]");
        confirm(view);
        // The confirm triggers a reload; once the list shrinks to one row, a fresh click on
        // position 0 must be the only selection.
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        reply("updateCheckin.jsp", "History cannot be checked in.");
        confirm(view);
        waitFor(() -> "History cannot be checked in.".equals(ShadowToast.getTextOfLatestToast()));
        // The last check-in body names A1010 alone, so the earlier selection of the second row did
        // not survive the reload.
        assertEquals("token=" + new AppUtils().md5("driver-app-key") + "&username=driver1&orders='A1010'",
                sent("updateCheckin.jsp"));
    }

    @Test
    public void recreatedScreenShowsOneFragmentAndStillSwitches() throws Exception {
        signIn("driver1");
        reply("getPickupOrdersToCkeckin.jsp", ROWS);
        ActivityController<PickupMainActivity> controller = Robolectric.buildActivity(PickupMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PickupMainActivity.class).putExtra("check-in", true)).setup();
        // "1 of 1" reads as one fragment shown of one held in the content area. After recreation
        // no duplicate is added, and pressing btnCollection leaves one shown of two held.
        PickupMainActivity recreated = controller.recreate().get();
        assertEquals("1 of 1", PickupConfirmTest.fragments(recreated));
        recreated.btnCollection.performClick();
        assertEquals("1 of 2", PickupConfirmTest.fragments(recreated));
    }

    @Test
    public void rowsShowStatusLabelAndIcon() throws Exception {
        View view = open(ROWS);
        ListView list = view.findViewById(R.id.listView);
        // Per status, 2030 expects the "Sign & Complete" label and the carry_out icon, and 3000
        // expects "Request to check-in" and the undone icon.
        String[][] expected = {{"A1010", "18 Kallang Place", "Sign & Complete"},
                {"A1012", "Blk 204 Bedok North Street 1", "Request to check-in"}};
        int[] icons = {R.drawable.carry_out, R.drawable.undone};
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // getView with a null convertView inflates a fresh row, so no layout pass is needed
            // before reading it.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.listTitle)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.listCaption)).getText().toString());
            assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.listCaption2)).getText().toString());
            // getCreatedFromResId compares the drawable's resource id, not its pixels.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.listImage)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void noOrderToCheckinShowsTheEmptyView() throws Exception {
        // A plain-text reply instead of a JSON array leaves the adapter empty and the tip message
        // visible.
        View view = open("No order to checkin!");
        assertEquals(View.VISIBLE, view.findViewById(R.id.infoLayout).getVisibility());
        assertEquals("No data, touch to reload", ((TextView) view.findViewById(R.id.tv_tip_msg)).getText().toString());
        assertEquals(0, ((ListView) view.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void nothingSelectedIsRefusedAndHistoryIsNotCheckedIn() throws Exception {
        reply("updateCheckin.jsp", "History cannot be checked in.");
        View view = open(ROWS);
        confirm(view);
        // With nothing selected, the refusal toast is already set when the click returns, and no
        // request is made.
        assertEquals("No records are selected!", ShadowToast.getTextOfLatestToast());
        assertNull(sent("updateCheckin.jsp"));

        // A row in 3000 can still be selected and sent; the refusal comes only from the server's
        // reply text.
        shadowOf((ListView) view.findViewById(R.id.listView)).performItemClick(1);
        confirm(view);
        assertEquals("token=" + new AppUtils().md5("driver-app-key") + "&username=driver1&orders='A1012'",
                await("updateCheckin.jsp"));
        waitFor(() -> "History cannot be checked in.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
