/*
 * Tests the change-password screen against the mock backend. A valid change sends the form, opens
 * the login screen, finishes the activity and empties the stored password. A wrong old password, a
 * mismatch or a short password is refused with a toast and sends nothing.
 */
package galmevio.com.driverproduction;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChangePasswordActivityTest extends AppTest {

    @Test
    public void newPasswordIsSentAndTheDriverSignsInAgain() throws Exception {
        // The reply is set before the screen starts so that the request it sends gets an answer.
        reply("changePassword.jsp", "success");
        // signIn stores the md5 of "123456", so typing "123456" as the old password passes the
        // check and "654321" fails it.
        signIn("driver1");
        ChangePasswordActivity activity = start(ChangePasswordActivity.class, null);
        type(activity, "123456", "abcdef", "abcdef");
        // The expected body is the md5 token of a fixed key, then the username, then the new
        // password exactly as typed.
        assertEquals("token=" + new AppUtils().md5("driver-app-key") + "&username=driver1&password=abcdef",
                await("changePassword.jsp"));
        assertEquals(LoginActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("Please login with your new password!", ShadowToast.getTextOfLatestToast());
        // After the change, the stored password is the empty string rather than removed.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("password", null));
    }

    @Test
    public void wrongOldPasswordMismatchAndShortPasswordAreRefused() throws Exception {
        signIn("driver1");
        ChangePasswordActivity activity = start(ChangePasswordActivity.class, null);
        // Each call refills the fields and clicks again on the same activity, so every refusal is
        // read from the latest toast.
        type(activity, "654321", "abcdef", "abcdef");
        assertEquals("Your old password is incorrect!", ShadowToast.getTextOfLatestToast());
        type(activity, "123456", "abcdef", "abcdeg");
        assertEquals("Your new password do not match!", ShadowToast.getTextOfLatestToast());
        type(activity, "123456", "abcde", "abcde");
        assertEquals("New password should be at least six characters!", ShadowToast.getTextOfLatestToast());
        // None of the three refusals reached the backend.
        assertNull(sent("changePassword.jsp"));
        assertFalse(activity.isFinishing());
    }

    /**
     * The click runs synchronously, so any toast is already shown when this returns.
     */
    private static void type(ChangePasswordActivity activity, String old, String password, String again) {
        activity.etOldPassword.setText(old);
        activity.etNewPassword.setText(password);
        activity.etConfirmPassword.setText(again);
        activity.btnUpdate.performClick();
    }
}
