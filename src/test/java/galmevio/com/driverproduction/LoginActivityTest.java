/*
 * Covers the sign-in screen: field validation, the login request, the stored password, the daily
 * checklist dialog shown when the login reply says checklistDone is false, and the confirm dialog
 * for unticked items. Helpers type the credentials and press Login, register the checklist replies
 * and wait for ChecklistDialog, and lay out a dialog so its recycler rows exist before they are
 * clicked. Replies are registered before the press that sends the request, and assertNull on sent
 * shows that a request was never made.
 */
package galmevio.com.driverproduction;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import galmevio.com.driverproduction.dialog.ChecklistConfirmDialog;
import galmevio.com.driverproduction.dialog.ChecklistDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void emptyUsernameIsRefusedOnItsField() throws Exception {
        // Validation runs before any request, so the error is set on the field and login.jsp is
        // never sent.
        LoginActivity activity = signInWith("", "123456");
        assertEquals("Username is required!", activity.etUsername.getError().toString());
        assertNull(sent("login.jsp"));
    }

    @Test
    public void signInOpensTheMainMenu() throws Exception {
        reply("login.jsp", "{\"Result\":\"success\",\"Url\":\"\",\"checklistDone\":true}");
        LoginActivity activity = signInWith("driver1", "123456");
        // The whole body is compared, so the field order matters: token (the MD5 of the app key
        // string), username, the typed password, version and platform.
        assertEquals("token=" + new AppUtils().md5("driver-app-key")
                + "&username=driver1&password=123456&version=0.1&platform=driver_android", await("login.jsp"));
        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // After a successful login, the default shared preferences hold the MD5 of the password
        // under "password".
        assertEquals(new AppUtils().md5("123456"),
                PreferenceManager.getDefaultSharedPreferences(activity).getString("password", null));
    }

    @Test
    public void emptyPasswordAndRefusedSignInStayOnTheScreen() throws Exception {
        LoginActivity activity = signInWith("driver1", "");
        assertEquals("Password is required!", activity.etPassword.getError().toString());
        assertNull(sent("login.jsp"));

        // A refused login shows the server's Result text as a toast, starts no activity and keeps
        // the screen open.
        reply("login.jsp", "{\"Result\":\"Invalid username or password!\"}");
        activity.etPassword.setText("wrong");
        activity.btnLogin.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Invalid username or password!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstSignInOfTheDaySavesTheTickedChecklist() throws Exception {
        LoginActivity activity = signInWithChecklist("Tyres checked", "Brakes checked");
        Dialog checklist = ShadowDialog.getLatestDialog();
        // The first row is ticked through its checkbox and the second by clicking the row itself;
        // both ways must leave the item checked.
        row(checklist, 0).findViewById(R.id.checkBtn).performClick();
        row(checklist, 1).performClick();
        assertTrue(((CheckBox) row(checklist, 1).findViewById(R.id.checkBtn)).isChecked());
        submit(checklist);
        // Each item is sent in list order with "y" or "n", as a JSON array inside the form body.
        assertEquals("token=" + new AppUtils().md5("driver-app-key") + "&username=driver2&checklistResult="
                + "[{\"content\":\"Tyres checked\",\"checked\":\"y\"},{\"content\":\"Brakes checked\",\"checked\":\"y\"}]",
                await("saveDriverChecklist.jsp"));
        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void uncheckedItemsAreConfirmedBeforeSaving() throws Exception {
        LoginActivity activity = signInWithChecklist("Tyres checked", "Brakes checked", "Fuel level sufficient");
        Dialog checklist = ShadowDialog.getLatestDialog();
        // Only the first of three items is ticked, so Submit opens ChecklistConfirmDialog, which
        // lists the two unticked items in their original order.
        row(checklist, 0).findViewById(R.id.checkBtn).performClick();
        submit(checklist);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ChecklistConfirmDialog);
        assertEquals("Brakes checked", ((TextView) row(confirm, 0).findViewById(R.id.checkContent)).getText().toString());
        assertEquals("Fuel level sufficient", ((TextView) row(confirm, 1).findViewById(R.id.checkContent)).getText().toString());
        assertEquals(2, ((RecyclerView) confirm.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        row(confirm, 0).performClick();
        assertTrue(((CheckBox) row(confirm, 0).findViewById(R.id.checkBtn)).isChecked());

        // Cancel closes only the confirm dialog. The checklist stays open and nothing is saved.
        confirm.findViewById(R.id.btnCancel).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(checklist.isShowing());
        assertNull(sent("saveDriverChecklist.jsp"));

        // Submitting again reopens the confirm dialog, and its confirm button saves the checklist
        // as it stands. The item ticked inside the cancelled dialog is still sent as "n".
        submit(checklist);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertFalse(checklist.isShowing());
        assertTrue(await("saveDriverChecklist.jsp").endsWith("[{\"content\":\"Tyres checked\",\"checked\":\"y\"},"
                + "{\"content\":\"Brakes checked\",\"checked\":\"n\"},{\"content\":\"Fuel level sufficient\",\"checked\":\"n\"}]"));
        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void checklistThatCannotBeFetchedOrSavedIsReported() throws Exception {
        // No checklist-config reply is registered here, so the fetch fails and its HTTP error text
        // is toasted.
        reply("login.jsp", "{\"Result\":\"success\",\"Url\":\"\",\"checklistDone\":false}");
        LoginActivity activity = signInWith("driver2", "123456");
        awaitToast("HTTP 404 Client Error");

        activity = signInWithChecklist("Tyres checked");
        // This replaces the save reply registered by signInWithChecklist, so the save fails. Any
        // toast is accepted, and MainActivity must not start.
        reply("saveDriverChecklist.jsp", "Error! Please try later.");
        row(ShadowDialog.getLatestDialog(), 0).findViewById(R.id.checkBtn).performClick();
        submit(ShadowDialog.getLatestDialog());
        awaitToast(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Waits for a toast (any text when text is null). */
    private static void awaitToast(final String text) throws Exception {
        // Clearing earlier toasts first stops a toast left from a previous step from ending the
        // wait.
        ShadowToast.reset();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String shown = ShadowToast.getTextOfLatestToast();
                return shown != null && (text == null || text.equals(shown));
            }
        });
    }

    /** Signs in as driver2, whose checklist is not done yet, and waits for the checklist of items. */
    private LoginActivity signInWithChecklist(String... items) throws Exception {
        reply("login.jsp", "{\"Result\":\"success\",\"Url\":\"\",\"checklistDone\":false}");
        StringBuilder list = new StringBuilder();
        for (String item : items) {
            // Joins the items as {"content":...} objects with commas between them. The text is not
            // escaped, so an item containing a quote would break the JSON.
            list.append(list.length() == 0 ? "" : ",").append("{\"content\":\"").append(item).append("\"}");
        }
        reply("getDriverChecklistConfig.jsp", "{\"checklist\":[" + list + "]}");
        reply("saveDriverChecklist.jsp", "{\"Result\":\"Checklist is saved.\"}");
        LoginActivity activity = signInWith("driver2", "123456");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ChecklistDialog;
            }
        });
        return activity;
    }

    /** The row view at position in a dialog's list, after the list's pending updates and a layout. */
    private static View row(Dialog dialog, int position) {
        // Advancing a second of simulated time lets the recycler apply pending adapter updates.
        // The decor view is then measured at full width, capped at screen height, and laid out so
        // the rows get bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycleView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would make this line throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the sign-in screen, types the username and password and presses Login. */
    private LoginActivity signInWith(String username, String password) {
        LoginActivity activity = start(LoginActivity.class, null);
        activity.etUsername.setText(username);
        activity.etPassword.setText(password);
        activity.btnLogin.performClick();
        return activity;
    }

    /** Presses the checklist's Submit button (its id, checkBtn, is also the rows' checkbox id). */
    private static void submit(Dialog checklist) {
        ((ViewGroup) checklist.findViewById(R.id.recycleView).getParent()).getChildAt(1).performClick();
    }
}
