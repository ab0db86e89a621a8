/*
 * Drives the failed-pickup report screen through its camera, reason and order spinners, remark
 * field and slide-to-submit control. The screen is opened with a stop bean, and its order list
 * page is answered first. A submission uploads the photo first and records the reason only after
 * the upload reply reports success. An upload error or failure reply opens the retry dialog
 * instead, and retrying repeats the upload before the record. The helpers run in a fixed order:
 * open waits for the orders, takePhoto answers the camera request made on start, and fillIn picks
 * the second reason and second order.
 */
package galmevio.com.driverproduction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.google.gson.Gson;

import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.dialog.UploadDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: a failed pickup is reported with a photo, a reason, an order and a remark. */
public class PickupIssueTest extends AppTest {

    /**
     * Stop as the order list screen passes it on; unlike PickupListTest.STOP, it has a non-empty
     * address3.
     */
    private static final String STOP = "{\"company\":\"Kallang Paper Supplies Pte Ltd\",\"address1\":\"18 Kallang Place\","
            + "\"address2\":\"#03-05\",\"address3\":\"Kallang Industrial Estate\",\"postalcode\":\"339159\",\"mid\":\"M1001\","
            + "\"collectiontimeslot\":\"09:00-12:00\",\"phoneNum\":\"+6591234567\",\"lati\":\"1.3139\",\"logi\":\"103.8707\","
            + "\"orderno\":\"2\",\"itemno\":\"3\"}";

    @Before
    public void setUpHost() throws Exception {
        // Robolectric's spinner otherwise reports a selection with no view, which the screen paints.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        // System properties are JVM-wide, so clearing this keeps the real spinner selection from
        // reaching other test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Opened as PickupDetails2Activity's "take photo" action opens it; the camera starts at once. */
    private static PickupIssueActivity open() throws Exception {
        // The trailing comma leaves an empty last piece that is not an order, so the order spinner
        // ends with exactly two entries, A1001 and A1002.
        final PickupIssueActivity activity = open("A1001,A1002,");
        waitFor(() -> activity.spinnerNo.getCount() == 2);
        return activity;
    }

    private static PickupIssueActivity open(String orders) throws Exception {
        signIn("driver1");
        reply("getPickupOrdersOfOneCompany.jsp", orders);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickupIssueActivity.class)
                .putExtra("type", "pickup").putExtra("username", "driver1")
                .putExtra("orderMessage", new Gson().fromJson(STOP, OrderMessage.class));
        return start(PickupIssueActivity.class, intent);
    }

    /** The camera writes its JPEG where the screen asked and answers RESULT_OK. */
    private static void takePhoto(final PickupIssueActivity activity) throws Exception {
        // The screen starts the camera on open, so its request is already queued; taking it here
        // also checks that it was an image capture.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The result below carries no data, so the screen reads the photo from this fixed file,
        // and any decodable JPEG will do.
        File photo = new File(Environment.getExternalStorageDirectory(), "Galmevio/temp.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> activity.imageTaken);
    }

    /** Touches the slide handle (60 px wide at its left end) and drags it to toX. */
    private static void slide(SlideSignatureView view, float... toX) {
        // The press lands at x 30, the middle of the 60 px handle, so the view takes it as a grab
        // of the handle.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 30, 0));
        for (float x : toX) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 30, 0));
        }
        // With no targets, the finger lifts where it pressed, at 30, which is a plain tap;
        // otherwise it lifts at the last target, so slide(view, view.getWidth()) ends at the right
        // edge.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX.length > 0 ? toX[toX.length - 1] : 30, 30, 0));
    }

    private static PickupIssueActivity fillIn() throws Exception {
        PickupIssueActivity activity = open();
        takePhoto(activity);
        // Index 1 of the reason spinner is "Merchant not around", and index 1 of the order spinner
        // is A1002, the order named in both the upload and the record.
        activity.spinner.setSelection(1);
        activity.spinnerNo.setSelection(1);
        // A remark this long passes the length check that refuses "late".
        activity.etRemarks.setText("Shop closed today");
        waitFor(() -> true);
        return activity;
    }

    @Test
    public void slidingUploadsThePhotoThenRecordsTheReason() throws Exception {
        reply("uploadFile.jsp", "File Uploaded Successfully");
        reply("updatePickupOfOneCompany.jsp", "success");
        final PickupIssueActivity activity = fillIn();
        assertEquals("Merchant not around", activity.spinner.getSelectedItem());

        slide(activity.slideView, activity.slideView.getWidth());

        // The upload part is named pickremark, and its file name is the chosen order number
        // followed by that part name.
        assertTrue(await("uploadFile.jsp").contains("name=\"pickremark\"; filename=\"A1002pickremark.jpg\""));
        // The reason is recorded only after the upload succeeds: status 2042 for the chosen order,
        // which is wrapped in single quotes, along with the remark text.
        assertEquals("token=" + new AppUtils().md5("driver-app-key")
                + "&username=driver1&status=2042&orderNo='A1002'&remarks=Shop closed today", await("updatePickupOfOneCompany.jsp"));
        waitFor(activity::isFinishing);
    }

    /** A full slide without a photo, or with a short remark, does not move; a short slide springs back. */
    @Test
    public void slideNeedsPhotoAndRemarkAndAShortSlideSendsNothing() throws Exception {
        PickupIssueActivity activity = open();
        // The photo toast comes even though the remark is also empty, so the photo is checked
        // first.
        slide(activity.slideView, activity.slideView.getWidth());
        assertEquals("you have not taken pictures yet", ShadowToast.getTextOfLatestToast());

        takePhoto(activity);
        activity.etRemarks.setText("late");
        slide(activity.slideView, activity.slideView.getWidth());
        // The four-letter remark is refused with an error on the field rather than a toast.
        assertEquals("Pleaser provide remark details!", activity.etRemarks.getError().toString());
        activity.etRemarks.setText("Shop closed today");
        // Half the width is a short slide, so the handle springs back and nothing is sent.
        slide(activity.slideView, activity.slideView.getWidth() / 2);
        // No upload starts (it would show the loading dialog) and the screen stays open.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(sent("uploadFile.jsp"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void slideWithNoOrderOfTheStopSendsNothing() throws Exception {
        // An empty order reply leaves the order spinner empty, so even with a photo and a remark
        // the slide stops at the order check.
        PickupIssueActivity activity = open("");
        waitFor(() -> "Response is null".equals(ShadowToast.getTextOfLatestToast()));
        takePhoto(activity);
        activity.etRemarks.setText("Shop closed today");
        slide(activity.slideView, activity.slideView.getWidth());
        assertEquals("Please select orders!", ShadowToast.getTextOfLatestToast());
        assertNull(sent("uploadFile.jsp"));
    }

    @Test
    public void uploadErrorClosesTheLoadingDialogAndOffersARetry() throws Exception {
        // An HTTP error on the upload leads to the same retry dialog as a failure reply.
        PickupIssueActivity activity = fillIn();   // uploadFile.jsp unanswered: HTTP 404
        slide(activity.slideView, activity.slideView.getWidth());
        await("uploadFile.jsp");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UploadDialog);
    }

    @Test
    public void failedUploadOffersARetryAndRecordsOnlyAfterIt() throws Exception {
        reply("uploadFile.jsp", "Error! Please try later.");
        final PickupIssueActivity activity = fillIn();
        slide(activity.slideView, activity.slideView.getWidth());

        await("uploadFile.jsp");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UploadDialog);
        // A failure reply shows a toast and the retry dialog, and the reason is not recorded.
        assertEquals("Uploaded signature picture failue.", ShadowToast.getTextOfLatestToast());
        assertNull(sent("updatePickupOfOneCompany.jsp"));

        // New replies are queued before the retry so that the repeated upload and the record that
        // follows both succeed.
        reply("uploadFile.jsp", "File Uploaded Successfully");
        reply("updatePickupOfOneCompany.jsp", "success");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(await("updatePickupOfOneCompany.jsp").contains("status=2042&orderNo='A1002'"));
        waitFor(activity::isFinishing);
    }
}
