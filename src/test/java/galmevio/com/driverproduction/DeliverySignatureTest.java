/*
 * Drives the signature screen end to end: a drawn stroke, the confirm button and the dialog's
 * determine button lead to a status request for the given orders, then a multipart upload of the
 * signature. The first test checks that the upload carries the multiDeliveryPk from the status
 * reply and that the screen then finishes. The second checks that a failed upload shows a toast
 * and leaves the screen open to confirm again.
 */
package galmevio.com.driverproduction;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: the customer signs, the orders become Delivery complete and the signature is uploaded. */
public class DeliverySignatureTest extends AppTest {

    /**
     * Dispatches one synthetic touch whose down time and event time are equal. The event is
     * recycled afterwards because MotionEvent.obtain takes it from a shared pool.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Signs as DeliveryConfirmActivity opens the screen, and confirms the signature. */
    static DeliverySignatureActivity signAndConfirm() {
        // The orders extra is already a quoted, comma-separated list, and it reappears verbatim as
        // orderNo in the status request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliverySignatureActivity.class)
                .putExtra("companyName", "Orchard Home Living").putExtra("orders", "'A1021','A1023'")
                .putExtra("username", "driver1");
        DeliverySignatureActivity activity = Robolectric.buildActivity(DeliverySignatureActivity.class, intent)
                .setup().visible().get();
        // Runs the work queued during startup so the screen is settled before the touches are
        // dispatched.
        shadowOf(Looper.getMainLooper()).idle();
        // Down, move and up together make a single stroke across the pad.
        touch(activity.signaturePad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(activity.signaturePad, MotionEvent.ACTION_MOVE, 60, 40);
        touch(activity.signaturePad, MotionEvent.ACTION_UP, 90, 20);
        activity.btnConfirm.performClick();
        // The confirmation dialog is read only after queued work runs, so the looper is idled
        // again before the latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDetermine).performClick();
        return activity;
    }

    /** The upload carries the multiDeliveryPk of the 4010 reply. */
    @Test
    public void signingCompletesTheOrdersAndUploadsWithTheirPk() throws Exception {
        signIn("driver1");
        reply("updateDeliveryOfOneCompany.jsp", "{\"Result\":\"success\",\"multiDeliveryPk\":57}");
        reply("uploadFile.jsp", "File Uploaded Successfully");
        DeliverySignatureActivity activity = signAndConfirm();
        assertTrue(await("updateDeliveryOfOneCompany.jsp")
                .endsWith("username=driver1&status=4010&orderNo='A1021','A1023'&remarks="));
        String upload = await("uploadFile.jsp");
        assertTrue(upload.contains("name=\"deliverysign\"; filename=\"sign"));
        // The (?s) flag lets .* span CRLF lines. The pattern requires the multiDeliveryPk part's
        // body, after the blank line that ends its headers, to be exactly 57, the value from the
        // status reply.
        assertTrue(upload.matches("(?s).*name=\"multiDeliveryPk\".*\r\n\r\n57\r\n.*"));
        // Finishing follows the handling of the upload reply, so it is polled rather than asserted
        // at once.
        waitFor(activity::isFinishing);
    }

    @Test
    public void uploadFailureKeepsTheScreenToConfirmAgain() throws Exception {
        signIn("driver1");
        reply("updateDeliveryOfOneCompany.jsp", "{\"Result\":\"success\",\"multiDeliveryPk\":58}");
        reply("uploadFile.jsp", "Error! Please try later.");
        DeliverySignatureActivity activity = signAndConfirm();
        await("uploadFile.jsp");
        // The failure toast comes after the upload reply is handled. Only once it appears does the
        // check that the screen is still open mean anything.
        waitFor(() -> "Failed to upload the signature.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
