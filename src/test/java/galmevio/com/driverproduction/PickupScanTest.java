/*
 * Checks the scan mode of the pickup confirm screen, which walks the orders in list order and
 * accepts one label per item of the order in turn. Each label is typed into the scanner dialog and
 * confirmed, and scan returns the toast it caused, or null when the label was taken silently. When
 * every item is in, the confirm button opens the signing screen with the orders quoted and joined;
 * otherwise it names the first incomplete order. The scanner dialog opens only after camera
 * permission is granted.
 */
package galmevio.com.driverproduction;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickupScanTest extends AppTest {

    /**
     * Two orders in scan turn, both unfinished: A1 with two items and B2 with one.
     */
    static final String SCAN_DATA = "[{\"orderNo\":\"A1\",\"scanFinsh\":false,\"totalItem\":2},"
            + "{\"orderNo\":\"B2\",\"scanFinsh\":false,\"totalItem\":1}]";

    private static PickupConfirmTypeActivity openScan() {
        return PickupConfirmTest.openConfirm(true, SCAN_DATA, "A1", "B2");
    }

    /** Types label into the scanner dialog (opened by the list's footer row when closed) and confirms. */
    private static String scan(PickupConfirmTypeActivity activity, String label) throws Exception {
        // Runs posted work so that a dialog closed by the last scan is seen as closed.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog scanner = ShadowDialog.getLatestDialog();
        // The dialog may be gone after a scan, and the list's last row reopens it; waiting until
        // every adapter item has a child view makes that last row the footer.
        if (!scanner.isShowing()) {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleView);
            waitFor(() -> list.getChildCount() == list.getAdapter().getItemCount());
            list.getChildAt(list.getChildCount() - 1).performClick();
            scanner = ShadowDialog.getLatestDialog();
        }
        // Reset here so the returned text is this label's toast only, or null when none was shown.
        ShadowToast.reset();
        editText(scanner.getWindow().getDecorView()).setText(label);
        ((AlertDialog) scanner).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void everyItemOfEachOrderScannedGoesToSigning() throws Exception {
        PickupConfirmTypeActivity activity = openScan();
        assertEquals("please scan A1", ShadowToast.getTextOfLatestToast());
        // A label is the order number and the item number joined by a dash, between asterisks;
        // after A1's second item the prompt moves on to B2.
        assertNull(scan(activity, "*A1-1*"));
        assertEquals("please scan B2", scan(activity, "*A1-2*"));
        assertNull(scan(activity, "*B2-1*"));
        // The adapter holds the three scanned labels plus the footer row.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycleView)).getAdapter().getItemCount() - 1);

        activity.findViewById(R.id.btnPickupConfirm).performClick();
        Intent signing = awaitStarted(activity);
        assertEquals(PickupSignatureActivity.class.getName(), signing.getComponent().getClassName());
        assertEquals("Kallang Paper", signing.getStringExtra("companyName"));
        assertEquals("driver1", signing.getStringExtra("username"));
        // The signing screen gets the order numbers in single quotes, joined by commas, in list
        // order.
        assertEquals("'A1','B2'", signing.getStringExtra("orders"));
    }

    @Test
    public void wrongRepeatedAndOutOfTurnLabelsAreRefused() throws Exception {
        PickupConfirmTypeActivity activity = openScan();
        // A label without asterisks, or without an item number, gets the bad-label message, while
        // an unknown order number gets its own message.
        assertEquals("Invalid scan order number", scan(activity, "A1-1"));
        assertEquals("Invalid scan order number", scan(activity, "*A1*"));
        assertEquals("Invalid order number", scan(activity, "*C9-1*"));
        // B2's label is refused while A1 is still the order in turn.
        assertEquals("please scan A1", scan(activity, "*B2-1*"));
        assertNull(scan(activity, "*A1-1*"));
        // The same label scanned twice is refused.
        assertEquals("scan repeat", scan(activity, "*A1-1*"));

        activity.findViewById(R.id.btnPickupConfirm).performClick();
        // Scanning one of A1's two items is not enough, and the confirm stays on this screen.
        assertEquals("Please Scan all the Items of order A1", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void labelsOfALongerOrderNumberDoNotCountTowardAShorterOne() throws Exception {
        PickupConfirmTypeActivity activity = PickupConfirmTest.openConfirm(true, "[{\"orderNo\":\"A10\",\"scanFinsh\":false,"
                + "\"totalItem\":1},{\"orderNo\":\"A1\",\"scanFinsh\":false,\"totalItem\":2}]", "A10", "A1");
        // A10 has one item, so its single label completes it and the prompt moves to A1. One A1
        // label then leaves A1 short, so A10's label did not count toward A1 even though its text
        // starts with A1.
        assertEquals("please scan A1", scan(activity, "*A10-1*"));
        assertNull(scan(activity, "*A1-1*"));
        activity.findViewById(R.id.btnPickupConfirm).performClick();
        assertEquals("Please Scan all the Items of order A1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannerOpensOnceTheCameraIsAllowed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PickupConfirmTypeActivity activity = openScan();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The test delivers the grant to the activity itself, and the screen then opens the
        // scanner dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
