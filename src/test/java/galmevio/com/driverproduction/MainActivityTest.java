/*
 * Tests the main menu: the account entries and sign-out in the overflow SelectDialog, an update
 * offer that downloads through DownloadService and starts a package install, and the pickup
 * notification raised by NotificatioService while a driver is signed in. The update test supplies
 * the offer through a system property and serves the build from the test endpoint. The
 * notification test hands MainActivity a binder from a service built by hand, then restarts
 * polling after switching users. The property and the service are cleared in finally blocks so a
 * failed assertion cannot leak into later tests.
 */
package galmevio.com.driverproduction;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import galmevio.com.driverproduction.dialog.SelectDialog;
import galmevio.com.driverproduction.dialog.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void moreOptionsOpenTheAccountScreensAndSignOut() throws Exception {
        signIn("driver1");
        MainActivity activity = start(MainActivity.class, null);
        // Choosing an entry closes the menu, so ivOther is pressed again before each later choice.
        activity.ivOther.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof SelectDialog);
        menu.findViewById(R.id.changePassword).performClick();
        assertFalse(menu.isShowing());
        assertEquals(ChangePasswordActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        activity.ivOther.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.uploadPhoto).performClick();
        assertEquals(UploadProfileActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());

        activity.ivOther.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // Sign-out finishes the menu screen, marks the user logged out and leaves the stored
        // password as an empty string rather than removing it.
        assertTrue(activity.isFinishing());
        assertTrue(new AppUtils().isLoggedOut(activity));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("password", null));
    }

    @Test
    public void updateOfferDownloadsAndInstallsTheNewBuild() throws Exception {
        reply("driver-0.2.apk", "new build");
        // The property holds the release note and a download URL built from api.url that points at
        // the file registered above.
        System.setProperty("pgyer.update", "{\"releaseNote\":\"Faster sign-in\",\"downloadURL\":\""
                + System.getProperty("api.url") + "driver-0.2.apk\"}");
        try {
            signIn("driver1");
            MainActivity activity = start(MainActivity.class, null);
            // The update offer is read only after queued work has run.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer instanceof UpdateDialog);
            assertEquals("Faster sign-in", ((TextView) offer.findViewById(R.id.updateMessage)).getText().toString());
            offer.findViewById(R.id.btnConfirm).performClick();
            assertFalse(offer.isShowing());

            // Other services may start before DownloadService, so started intents are drained
            // until its own one turns up. If none does, the loop ends in a NullPointerException.
            Intent download = shadowOf(activity).getNextStartedService();
            while (!download.getComponent().getClassName().equals(DownloadService.class.getName())) {
                download = shadowOf(activity).getNextStartedService();
            }
            // The captured intent is replayed into a service built by hand, because Robolectric
            // only records service starts and does not run them.
            Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
            final Application app = RuntimeEnvironment.getApplication();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(app).peekNextStartedActivity() != null;
                }
            });
            // The install intent is started from the application, so it is read from the
            // application's shadow and not the activity's.
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install data is a content URI under the app's provider authority, not a file
            // path.
            assertEquals("content://galmevio.com.driverproduction.provider/storage/Galmevio/update.apk", install.getData().toString());
            File apk = new File(new AppUtils().getStorageDir(), "update.apk");
            // The saved bytes must equal the body served for driver-0.2.apk.
            assertEquals("new build", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        } finally {
            System.clearProperty("pgyer.update");
        }
    }

    @Test
    public void signedInDriverIsNotifiedOfTheWaitingPickupStops() throws Exception {
        reply("getAllCompaniesWithPickupOrders.jsp", "[{\"company\":\"A\"},{\"company\":\"B\"}]");
        signIn("driver1");
        // The service is created by hand and its binder registered with the shadow, so
        // MainActivity's bind receives this instance. It is destroyed in finally.
        ServiceController<NotificatioService> controller = Robolectric.buildService(NotificatioService.class).create();
        NotificationManger binder = (NotificationManger) controller.get().onBind(null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificatioService.class),
                binder.asBinder());
        try {
            MainActivity activity = start(MainActivity.class, null);
            // The activity both starts and binds the service, so a start intent must be recorded
            // as well.
            assertEquals(NotificatioService.class.getName(),
                    shadowOf(activity).getNextStartedService().getComponent().getClassName());
            assertEquals("token=" + new AppUtils().md5("driver-app-key") + "&username=driver1&page=1",
                    await("getAllCompaniesWithPickupOrders.jsp"));
            final ShadowNotificationManager notifications =
                    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
            waitFor(() -> notifications.size() == 1);
            // Two companies in the reply produce the count in the notification text.
            assertEquals("2 pickup stops are waiting", notifications.getAllNotifications().get(0)
                    .extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            // The next poll asks as whoever is signed in now; no stops remove the notification.
            reply("getAllCompaniesWithPickupOrders.jsp", "[]");
            signIn("driver3");
            // restartPolling triggers a new request. That request uses the user signed in now, and
            // its empty reply clears the notification.
            binder.restartPolling();
            waitFor(() -> sent("getAllCompaniesWithPickupOrders.jsp").contains("username=driver3"));
            waitFor(() -> notifications.size() == 0);
        } finally {
            controller.destroy();
        }
    }
}
