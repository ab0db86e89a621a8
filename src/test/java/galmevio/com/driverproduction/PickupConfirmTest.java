/*
 * Tests the pickup confirmation screens. openConfirm builds the intent that
 * PickupConfirmTypeActivity reads (username, the stop from the shared STOP fixture, a manual or
 * scan flag, order numbers and scan data) and starts it. The tests check that clicked orders reach
 * PickupSignatureActivity in click order as a quoted list, and that a long-pressed order can be
 * sent with a remark. They also check that a rebuilt manual list, or a refresh of the older
 * PickupConfirmActivity, drops stale selections. fragments counts shown and held content fragments
 * so that recreation and tab switches can be checked.
 */
package galmevio.com.driverproduction;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickupConfirmTest extends AppTest {

    /** Opens the confirm screen as PickupDetails2Activity's manual (false) or scan (true) choice does. */
    static PickupConfirmTypeActivity openConfirm(boolean scan, String scanData, String... orders) {
        signIn("driver1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickupConfirmTypeActivity.class);
        intent.putExtra("username", "driver1");
        intent.putExtra("orderMessage", PickupDetailsTest.stop(PickupListTest.STOP));
        // A boolean under "type" picks the scan view when true and the manual view when false.
        intent.putExtra("type", scan);
        intent.putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(orders)));
        intent.putExtra("scanData", scanData);
        return start(PickupConfirmTypeActivity.class, intent);
    }

    @Test
    public void selectedOrdersGoToSigningAndARemarkIsSent() throws Exception {
        // The reply is a comma-terminated list; three order numbers give three rows.
        reply("getPickupOrdersOfOneCompany.jsp", "A1,B2,C3,");
        PickupConfirmTypeActivity activity = openConfirm(false, "[]", "A1", "B2", "C3");
        final ListView list = (ListView) activity.findViewById(R.id.listView2);
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(sent("getPickupOrdersOfOneCompany.jsp").endsWith(PickupDetailsTest.STOP_FIELDS));

        activity.findViewById(R.id.btnPickupConfirm).performClick();
        // With nothing selected the toast is set synchronously and nothing starts.
        assertEquals("Please select orders!", ShadowToast.getTextOfLatestToast());
        // The third row is clicked before the first, so the orders extra follows click order:
        // 'C3','A1'.
        list.performItemClick(list.getChildAt(2), 2, 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        activity.findViewById(R.id.btnPickupConfirm).performClick();
        Intent signing = awaitStarted(activity);
        assertEquals(PickupSignatureActivity.class.getName(), signing.getComponent().getClassName());
        assertEquals("Kallang Paper", signing.getStringExtra("companyName"));
        assertEquals("driver1", signing.getStringExtra("username"));
        assertEquals("'C3','A1'", signing.getStringExtra("orders"));

        reply("updatePickupOfOneCompany.jsp", "success");
        // A long press on the middle row opens a remark dialog. Its positive button sends only
        // that order, with status 2020 and the typed remark, and the screen finishes after the
        // success toast.
        list.getChildAt(1).performLongClick();
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(remark.getWindow().getDecorView()).setText("Cargo not packed");
        remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await("updatePickupOfOneCompany.jsp").endsWith("&username=driver1&status=2020&orderNo='B2'&remarks=Cargo not packed"));
        waitFor(() -> "Your remark was submitted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void olderConfirmScreenSendsTheSelectedOrdersToSigning() throws Exception {
        reply("getPickupOrdersOfOneCompany.jsp", "A1,B2,");
        signIn("driver1");
        // The older screen reads only username and the stop, and it loads its orders itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickupConfirmActivity.class);
        intent.putExtra("username", "driver1");
        intent.putExtra("orderMessage", PickupDetailsTest.stop(PickupListTest.STOP));
        final PickupConfirmActivity activity = start(PickupConfirmActivity.class, intent);
        waitFor(() -> activity.listview.getChildCount() == 2);
        View row = activity.listview.getChildAt(1);
        activity.listview.performItemClick(row, 1, 1);
        activity.btnPickupConfirm.performClick();
        assertEquals("'B2'", awaitStarted(activity).getStringExtra("orders"));

        // a refresh with fewer orders drops the old selection
        reply("getPickupOrdersOfOneCompany.jsp", "A1,");
        // The refresh reply has one order. After the list shrinks, clicking position 0 must send
        // 'A1' only, so the earlier selection at position 1 was cleared.
        activity.ivPickupConfirmRefresh.performClick();
        waitFor(() -> activity.listview.getChildCount() == 1);
        activity.listview.performItemClick(activity.listview.getChildAt(0), 0, 0);
        activity.btnPickupConfirm.performClick();
        assertEquals("'A1'", awaitStarted(activity).getStringExtra("orders"));
    }

    @Test
    public void manualListBuiltAgainDropsTheOldSelection() throws Exception {
        reply("getPickupOrdersOfOneCompany.jsp", "A1,B2,");
        PickupConfirmTypeActivity activity = openConfirm(false, "[]", "A1", "B2");
        waitFor(() -> ((ListView) activity.findViewById(R.id.listView2)).getChildCount() == 2);
        ListView list = (ListView) activity.findViewById(R.id.listView2);
        list.performItemClick(list.getChildAt(1), 1, 1);

        // the fragment's view is built again, as on a return from the back stack
        reply("getPickupOrdersOfOneCompany.jsp", "A1,");
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment manual = fragments.getFragments().get(0);
        // Detaching and reattaching with commitNow destroys and rebuilds the fragment's view
        // synchronously, and the rebuilt list loads again from the new reply.
        fragments.beginTransaction().detach(manual).commitNow();
        fragments.beginTransaction().attach(manual).commitNow();
        // The earlier ListView belongs to the discarded view, so the list is looked up again.
        ListView fresh = (ListView) activity.findViewById(R.id.listView2);
        waitFor(() -> fresh.getChildCount() == 1);
        fresh.performItemClick(fresh.getChildAt(0), 0, 0);
        activity.findViewById(R.id.btnPickupConfirm).performClick();
        assertEquals("'A1'", awaitStarted(activity).getStringExtra("orders"));
    }

    /** Fragments of the screen's content area: how many shown (not hidden) of how many held. */
    static String fragments(android.support.v4.app.FragmentActivity activity) {
        // Idling first lets pending fragment transactions finish before counting.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0, held = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments placed in fragment_content are counted; for example, two held there
            // with one hidden gives "1 of 2".
            held += fragment.getId() == R.id.fragment_content ? 1 : 0;
            shown += fragment.getId() == R.id.fragment_content && !fragment.isHidden() ? 1 : 0;
        }
        return shown + " of " + held;
    }

    @Test
    public void recreatedScreenShowsOneFragmentAndStillSwitches() throws Exception {
        // The controller is built from the intent of the screen openConfirm started, with scan
        // data included. Pressing confirmIcon switches views, leaving one shown of two held.
        ActivityController<PickupConfirmTypeActivity> controller = Robolectric.buildActivity(PickupConfirmTypeActivity.class,
                openConfirm(false, PickupScanTest.SCAN_DATA, "A1", "B2").getIntent()).setup();
        controller.get().findViewById(R.id.confirmIcon).performClick();
        assertEquals("1 of 2", fragments(controller.get()));

        // Recreation must restore the fragments without adding new ones, so the count stays "1 of
        // 2", and switching again keeps it there.
        PickupConfirmTypeActivity activity = controller.recreate().get();
        assertEquals("1 of 2", fragments(activity));
        activity.findViewById(R.id.confirmIcon).performClick();
        assertEquals("1 of 2", fragments(activity));
    }
}
