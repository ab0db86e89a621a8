package galmevio.com.driverproduction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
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
        reply("getDeliveryOrdersOfOneCompany.jsp", DeliveryConfirmTest.ORDERS);
        Intent intent = DeliveryConfirmTest.option(DeliveryConfirmTest.details2(), R.id.takePhoto);
        assertEquals("delivery", intent.getStringExtra("type"));
        final DeliveryIssueActivity activity = start(DeliveryIssueActivity.class, intent);
        waitFor(() -> activity.orderSpinner.getCount() == 3);
        return activity;
    }

    static void takePhoto(final DeliveryIssueActivity activity) throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "Carrierline/temp.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.onActivityResult(1888, Activity.RESULT_OK, null);
        waitFor(() -> activity.hasPhoto);
    }

    static void slide(DeliveryIssueActivity activity) {
        View slide = activity.findViewById(R.id.slideView);
        slide.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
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
        activity.orderSpinner.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.remarkInput.setText("Customer refused parcel");
        slide(activity);
        assertTrue(await("updateDeliveryOfOneCompany.jsp")
                .endsWith("username=driver1&status=4030&orderNo='A1022'&remarks=Customer refused parcel"));
        String upload = await("uploadFile.jsp");
        assertTrue(upload.contains("name=\"deliveryremark\"; filename=\"A1022deliveryremark.jpg\""));
        assertTrue(upload.matches("(?s).*name=\"multiDeliveryPk\".*\r\n\r\n8\r\n.*"));
        waitFor(activity::isFinishing);
    }

    /** The slide first asks for the photo, then for a remark of five characters, and sends nothing. */
    @Test
    public void slideAsksForThePhotoThenTheRemark() throws Exception {
        signIn("driver1");
        DeliveryIssueActivity activity = openIssue();
        slide(activity);
        assertEquals("you have not taken pictures yet", ShadowToast.getTextOfLatestToast());
        takePhoto(activity);
        activity.remarkInput.setText("late");
        slide(activity);
        assertEquals("Pleaser provide remark details!", String.valueOf(activity.remarkInput.getError()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sent("updateDeliveryOfOneCompany.jsp"));
        assertFalse(activity.isFinishing());
    }
}
