/*
 * Drives the continue-delivery flow against the mock backend, from the main menu through the
 * pictures list to DeliveryContinueAcitivity. pickAndConfirm is shared by three tests: it stops
 * once the picked picture is confirmed, and each test then varies the replies of
 * updateOneContinueDelivery.jsp and uploadFile.jsp. Those tests check that the upload carries the
 * pk from the update, that a refused update uploads nothing, and that a failed upload offers a
 * retry. The last two tests cover a pick the media provider cannot resolve and a refused order
 * list.
 */
package galmevio.com.driverproduction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import galmevio.com.driverproduction.dialog.UploadDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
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

/** Job 23: a Customer-not-around order continues (4020 -> 4000) with a picture. */
public class ContinueDeliveryTest extends AppTest {

    /** Main menu's Continue, then the first order of the list: its picture is picked and confirmed. */
    static DeliveryContinueAcitivity pickAndConfirm() throws Exception {
        // Two order numbers with a trailing comma; the list count of 2 below shows that the empty
        // text after the last comma is not a row.
        reply("getPictures.jsp", "A1025,A1026,");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnContinue).performClick();
        // awaitStarted returns the intent that the menu started, and the next screen is launched
        // from it by hand.
        final PicturesActivity pictures = start(PicturesActivity.class, awaitStarted(main));
        waitFor(() -> pictures.listview.getCount() == 2);
        // The token part is stripped with a regex so that only the username is compared.
        assertEquals("username=driver1", sent("getPictures.jsp").replaceFirst("token=\\w+&", ""));
        // The first row is order A1025, which the later orderno and filename assertions rely on.
        pictures.listview.performItemClick(null, 0, 0);
        DeliveryContinueAcitivity activity = start(DeliveryContinueAcitivity.class, awaitStarted(pictures));
        // A real 64×48 JPEG is written to the cache so that the pick result points at an image
        // that can be decoded.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The activity has already asked for an image when it started, and that pending request is
        // answered with the file's uri.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Idling the main looper lets the confirm dialog appear before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        return activity;
    }

    @Test
    public void pictureContinuesTheOrderAndUploadsWithItsPk() throws Exception {
        signIn("driver1");
        // The pk 9 in this reply must come back as a form field of the upload, which the
        // multiDeliveryPk assertion below checks.
        reply("updateOneContinueDelivery.jsp", "{\"Result\":\"success\",\"multiDeliveryPk\":9}");
        reply("uploadFile.jsp", "File Uploaded Successfully");
        DeliveryContinueAcitivity activity = pickAndConfirm();
        // endsWith is used because the token field comes first in the body.
        assertTrue(await("updateOneContinueDelivery.jsp").endsWith("username=driver1&orderno=A1025"));
        String upload = await("uploadFile.jsp");
        assertTrue(upload.contains("name=\"continue\"; filename=\"A1025continue.jpg\""));
        // (?s) lets . match across the CRLFs, so the pattern finds the part header, the blank line
        // and the value 9.
        assertTrue(upload.matches("(?s).*name=\"multiDeliveryPk\".*\r\n\r\n9\r\n.*"));
        waitFor(activity::isFinishing);
        assertEquals("Your capture was submitted successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedContinueUploadsNothing() throws Exception {
        signIn("driver1");
        reply("updateOneContinueDelivery.jsp", "{\"Result\":\"fail\"}");
        DeliveryContinueAcitivity activity = pickAndConfirm();
        await("updateOneContinueDelivery.jsp");
        // The toast comes from an asynchronous reply, so the test waits for it instead of reading
        // it at once.
        waitFor(() -> "Failed to update your capture.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(sent("uploadFile.jsp"));
        assertFalse(activity.isFinishing());
    }

    /** An upload the server fails closes the loading dialog and offers a retry, which finishes. */
    @Test
    public void failedUploadOffersARetry() throws Exception {
        signIn("driver1");
        reply("updateOneContinueDelivery.jsp", "{\"Result\":\"success\",\"multiDeliveryPk\":9}");
        DeliveryContinueAcitivity activity = pickAndConfirm();
        await("uploadFile.jsp"); // no reply set: the server answers 404
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UploadDialog);
        // Every shown dialog except the UploadDialog must be closed, which proves the loading
        // dialog was dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertEquals(dialog instanceof UploadDialog, dialog.isShowing());
        }
        reply("uploadFile.jsp", "File Uploaded Successfully");
        // The reply is set first, so the retry succeeds and the activity finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        waitFor(activity::isFinishing);
    }

    /** A picked image the media provider has no row for is refused; a tap on the image picks again. */
    @Test
    public void pickWithNoRowIsRefused() throws Exception {
        signIn("driver1");
        DeliveryContinueAcitivity activity = start(DeliveryContinueAcitivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryContinueAcitivity.class).putExtra("orderNo", "A1025"));
        // No row for this content uri was ever inserted into the media provider, so a query for it
        // finds nothing.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Exactly two toasts are shown in all, and no confirm dialog opens.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        activity.imageView.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** A reply with no comma (the server's refusal) lists no order. */
    @Test
    public void refusedListShowsNoOrder() throws Exception {
        signIn("driver1");
        reply("getPictures.jsp", "Error! Please try later.");
        // The pictures screen is started directly with a null intent, skipping the main menu.
        final PicturesActivity pictures = start(PicturesActivity.class, null);
        final TextView tip = (TextView) pictures.infoLayout.findViewById(R.id.tv_tip_msg);
        // This is the text the info layout shows when a load yields no rows.
        waitFor(() -> "No data, touch to reload".equals(tip.getText().toString()));
        assertEquals(0, pictures.listview.getCount());
    }
}
