/*
 * Drives DeliveryIssueActivity, where a driver reports a failed delivery and sends it with a swipe
 * across a slide view. The report carries a photo, a reason, an order from a spinner filled by the
 * stop's order list, and a remark. The shared helpers work as follows: openIssue reaches the
 * screen through the details screen's take-photo option, takePhoto writes a JPEG and feeds a
 * camera result, and slide swipes the full width of the slide view. Tests cover the photo, remark
 * and order checks, the status update followed by a multipart upload that carries the returned pk,
 * empty permission results and the retry dialog after a failed upload.
 */
package galmevio.com.driverproduction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import galmevio.com.driverproduction.dialog.UploadDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: a failed delivery reported with a photo, a reason, the order and a remark. */
public class DeliveryIssueTest extends AppTest {

    /** Opened from DeliveryDetails2Activity's take-photo option; the screen opens the camera. */
    static DeliveryIssueActivity openIssue() throws Exception {
        // The three order numbers of ORDERS fill the spinner.
        DeliveryIssueActivity activity = openIssue(DeliveryConfirmTest.ORDERS);
        assertEquals(3, activity.orderSpinner.getCount());
        return activity;
    }

    /** The screen once the stop's order list (orders, as the server replies) has filled its spinner. */
    static DeliveryIssueActivity openIssue(String orders) throws Exception {
        reply("getDeliveryOrdersOfOneCompany.jsp", orders);
        Intent intent = DeliveryConfirmTest.option(DeliveryConfirmTest.details2(), R.id.takePhoto);
        // The take-photo option launches the screen with type "delivery".
        assertEquals("delivery", intent.getStringExtra("type"));
        final DeliveryIssueActivity activity = start(DeliveryIssueActivity.class, intent);
        // Waits for the adapter, which is set once the order-list reply is handled, even a refused
        // one.
        waitFor(() -> activity.orderSpinner.getAdapter() != null);
        return activity;
    }

    static void takePhoto(final DeliveryIssueActivity activity) throws Exception {
        // The photo is written to this fixed path before the result is delivered, since the result
        // below carries no data Intent.
        File photo = new File(Environment.getExternalStorageDirectory(), "Carrierline/temp.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small 64 by 48 bitmap saved as JPEG at quality 90 is enough for the screen to
            // load.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.onActivityResult(1888, Activity.RESULT_OK, null);
        // hasPhoto turns true only after the screen has handled the file, hence the wait.
        waitFor(() -> activity.hasPhoto);
    }

    static void slide(DeliveryIssueActivity activity) {
        View slide = activity.findViewById(R.id.slideView);
        // Requesting layout and idling gives the view a real width, which the move and up events
        // use as the far end of the swipe.
        slide.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // Down near the left edge, then move and up at the right edge, making one full swipe.
        DeliverySignatureTest.touch(slide, MotionEvent.ACTION_DOWN, 20, 20);
        DeliverySignatureTest.touch(slide, MotionEvent.ACTION_MOVE, slide.getWidth(), 20);
        DeliverySignatureTest.touch(slide, MotionEvent.ACTION_UP, slide.getWidth(), 20);
    }

    @Test
    public void slideReportsTheReasonThenUploadsThePhotoWithItsPk() throws Exception {
        signIn("driver1");
        reply("updateDeliveryOfOneCompany.jsp", "{\"Result\":\"success\",\"multiDeliveryPk\":8}");
        reply("uploadFile.jsp", "File Uploaded Successfully");
        DeliveryIssueActivity activity = openIssue();
        takePhoto(activity);
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1, false);
        // Reason index 1 and order index 1, which is A1022; false selects without animation.
        activity.orderSpinner.setSelection(1, false);
        // Idling 100 ms lets the selection listeners run before the swipe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.remarkInput.setText("Customer refused parcel");
        slide(activity);
        // The report goes out with status 4030, the chosen quoted order and the remark.
        assertTrue(await("updateDeliveryOfOneCompany.jsp")
                .endsWith("username=driver1&status=4030&orderNo='A1022'&remarks=Customer refused parcel"));
        String upload = await("uploadFile.jsp");
        // The photo part is named from the order number followed by deliveryremark.
        assertTrue(upload.contains("name=\"deliveryremark\"; filename=\"A1022deliveryremark.jpg\""));
        // The pk from the update reply, 8, travels as its own form part; (?s) lets .* cross the
        // CRLF lines.
        assertTrue(upload.matches("(?s).*name=\"multiDeliveryPk\".*\r\n\r\n8\r\n.*"));
        waitFor(activity::isFinishing);
    }

    /** The slide first asks for the photo, then for a remark of five characters, and sends nothing. */
    @Test
    public void slideAsksForThePhotoThenTheRemark() throws Exception {
        signIn("driver1");
        DeliveryIssueActivity activity = openIssue();
        // With no photo yet, the slide only toasts.
        slide(activity);
        assertEquals("you have not taken pictures yet", ShadowToast.getTextOfLatestToast());
        takePhoto(activity);
        // "late" has four characters, one short of the five the remark needs.
        activity.remarkInput.setText("late");
        slide(activity);
        assertEquals("Pleaser provide remark details!", String.valueOf(activity.remarkInput.getError()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sent("updateDeliveryOfOneCompany.jsp"));
        assertFalse(activity.isFinishing());
    }

    /** A refused order list leaves no order to report on: the slide is refused and nothing is sent. */
    @Test
    public void slideWithoutAnOrderSendsNothing() throws Exception {
        signIn("driver1");
        // A reply with no comma leaves the order spinner empty.
        DeliveryIssueActivity activity = openIssue("Error! Please try later.");
        takePhoto(activity);
        activity.remarkInput.setText("Customer refused parcel");
        slide(activity);
        assertEquals("Please select orders!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sent("updateDeliveryOfOneCompany.jsp"));
        assertFalse(activity.isFinishing());
    }

    /** An interrupted permission request delivers empty results, taken as a refusal. */
    @Test
    public void emptyPermissionResultsAreRefusals() throws Exception {
        signIn("driver1");
        DeliveryIssueActivity activity = openIssue();
        // Each request code gets empty arrays; the latest toast afterwards is the SMS permission
        // message.
        for (int requestCode = 1; requestCode <= 3; requestCode++) {
            activity.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        }
        assertEquals("Did not send SMS permissions, can not send text messages normally", ShadowToast.getTextOfLatestToast());
    }

    /** An upload the server fails closes the loading dialog and offers a retry, which finishes. */
    @Test
    public void failedUploadOffersARetry() throws Exception {
        signIn("driver1");
        reply("updateDeliveryOfOneCompany.jsp", "{\"Result\":\"success\",\"multiDeliveryPk\":8}");
        DeliveryIssueActivity activity = openIssue();
        takePhoto(activity);
        activity.remarkInput.setText("Customer refused parcel");
        slide(activity);
        await("uploadFile.jsp"); // no reply set: the server answers 404
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UploadDialog);
        // The first dialog shown was the loading one, now closed.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing()); // the loading dialog
        reply("uploadFile.jsp", "File Uploaded Successfully");
        // With a success reply now queued, the retry upload succeeds and the activity finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        waitFor(activity::isFinishing);
    }
}
