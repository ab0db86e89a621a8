/*
 * Drives the signing screen, which shows the company and quoted order list from its extras and
 * takes a stroke on the signature pad. On confirm and a second confirmation in the dialog, it
 * uploads the signature image and only then records the orders. The record is sent only after an
 * upload reply of success; the screen then finishes and posts ItemCount events on the default
 * EventBus, which this class collects by subscribing itself. An empty pad is refused before any
 * dialog opens, and a failed upload leaves the screen open with its loading dialog dismissed.
 */
package galmevio.com.driverproduction;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import galmevio.com.driverproduction.dialog.LoadingDialog;
import galmevio.com.driverproduction.model.ItemCount;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 13: the customer signs, the signature goes to "picksign", then the orders become 2030. */
public class PickupSignatureTest extends AppTest {

    /**
     * Values of each ItemCount event posted while this test instance is registered, in posting
     * order.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(ItemCount count) {
        events.add(count.getValue());
    }

    @After
    public void unregister() {
        // Runs after every test, including the one that never registers.
        EventBus.getDefault().unregister(this);
    }

    /** Opened as PickupManualFragment, PickupScanFragment and PickupConfirmActivity open it. */
    private static PickupSignatureActivity open() {
        signIn("driver1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickupSignatureActivity.class)
                .putExtra("companyName", "Kallang Paper Supplies Pte Ltd")
                .putExtra("username", "driver1")
                .putExtra("orders", "'A1001','A1003'");
        return start(PickupSignatureActivity.class, intent);
    }

    private static void signAndConfirm(PickupSignatureActivity activity) {
        View pad = activity.signaturePad;
        // One stroke, pressing, moving and lifting at three different points, so the pad holds a
        // drawn line.
        int[][] stroke = {{MotionEvent.ACTION_DOWN, 20, 20}, {MotionEvent.ACTION_MOVE, 120, 80}, {MotionEvent.ACTION_UP, 200, 40}};
        for (int[] p : stroke) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, p[0], p[1], p[2], 0);
            pad.dispatchTouchEvent(event);
            // Each event is recycled once dispatched, since MotionEvent.obtain takes it from a
            // shared pool.
            event.recycle();
        }
        activity.btnConfirm.performClick();
        // Confirm opens a dialog whose btnDetermine starts the upload.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDetermine).performClick();
    }

    @Test
    public void signatureIsUploadedThenOrdersAreSignAndComplete() throws Exception {
        reply("uploadFile.jsp", "File Uploaded Successfully");
        reply("updatePickupOfOneCompany.jsp", "success");
        // Registered before the screen opens, so no event posted when it finishes is missed.
        EventBus.getDefault().register(this);
        final PickupSignatureActivity activity = open();
        assertEquals("Kallang Paper Supplies Pte Ltd", activity.tvCompany.getText().toString());
        assertEquals("'A1001','A1003'", activity.tvOrders.getText().toString());

        signAndConfirm(activity);

        // The upload part is named picksign, and its file name starts with sign.
        assertTrue(await("uploadFile.jsp").contains("name=\"picksign\"; filename=\"sign"));
        // The record carries the orders extra exactly as given, with an empty remark.
        assertEquals("token=" + new AppUtils().md5("driver-app-key")
                + "&username=driver1&status=2030&orderNo='A1001','A1003'&remarks=", await("updatePickupOfOneCompany.jsp"));
        waitFor(activity::isFinishing);
        // 1 closes the pickup screens, 3 makes MainActivity open the check-in list.
        assertEquals(Arrays.asList(1, 3), events);
    }

    @Test
    public void emptyPadIsRefusedAndFailedUploadRecordsNothing() throws Exception {
        reply("uploadFile.jsp", "Error! Please try later.");
        PickupSignatureActivity activity = open();
        // With the pad untouched, confirm shows a toast and opens no dialog.
        activity.btnConfirm.performClick();
        assertEquals("Please sign first!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        signAndConfirm(activity);

        await("uploadFile.jsp");
        waitFor(() -> "Failed to upload the signature.".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog is still the latest dialog but is no longer showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertFalse(loading.isShowing());
        assertNull(sent("updatePickupOfOneCompany.jsp"));
        assertFalse(activity.isFinishing());
    }
}
