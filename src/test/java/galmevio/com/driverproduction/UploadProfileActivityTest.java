package galmevio.com.driverproduction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import galmevio.com.driverproduction.dialog.UploadDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadProfileActivityTest extends AppTest {

    @Test
    public void pickedPhotoIsCompressedAndUploadedAsTheLogo() throws Exception {
        reply("uploadFile.jsp", "File Uploaded Successfully");
        final UploadProfileActivity activity = pickPhoto();
        String upload = await("uploadFile.jsp");
        assertTrue(upload, upload.contains("name=\"logo\"; filename=\"driver1logo.jpg\""));
        assertTrue(new File(new AppUtils().getStorageDir(), "driver1logo.jpg").length() > 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("Your logo was updated successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUploadOffersARetry() throws Exception {
        reply("uploadFile.jsp", "Error! Please try later.");
        final UploadProfileActivity activity = pickPhoto();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UploadDialog;
            }
        });
        assertEquals("Your logo was updated failue.", ShadowToast.getTextOfLatestToast());
        reply("uploadFile.jsp", "File Uploaded Successfully");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void uploadThatCannotReachTheServerOffersARetry() throws Exception {
        stopBackend();
        pickPhoto();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UploadDialog;
            }
        });
        assertEquals("Your logo was updated failue.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoTheResolverCannotReadClosesTheScreen() throws Exception {
        signIn("driver1");
        UploadProfileActivity activity = start(UploadProfileActivity.class, null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("The photo could not be read.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** Opens the screen as a signed-in driver and answers its gallery picker with a small JPEG file. */
    private static UploadProfileActivity pickPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        signIn("driver1");
        UploadProfileActivity activity = start(UploadProfileActivity.class, null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(photo.getPath(), activity.getPathFromUri(Uri.fromFile(photo)));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return activity;
    }
}
