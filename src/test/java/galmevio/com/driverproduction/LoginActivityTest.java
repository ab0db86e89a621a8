package galmevio.com.driverproduction;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LoginActivityTest extends AppTest {

    @Test
    public void emptyUsernameIsRefusedOnItsField() throws Exception {
        LoginActivity activity = start(LoginActivity.class, null);
        activity.etUsername.setText("");
        activity.etPassword.setText("123456");
        activity.btnLogin.performClick();
        assertEquals("Username is required!", activity.etUsername.getError().toString());
        assertNull(sent("login.jsp"));
    }

    @Test
    public void signInOpensTheMainMenu() throws Exception {
        reply("login.jsp", "{\"Result\":\"success\",\"Url\":\"\",\"checklistDone\":true}");
        LoginActivity activity = start(LoginActivity.class, null);
        activity.etUsername.setText("driver1");
        activity.etPassword.setText("123456");
        activity.btnLogin.performClick();
        assertEquals("token=" + new AppUtils().md5("driver-app-key")
                + "&username=driver1&password=123456&version=0.1&platform=driver_android", await("login.jsp"));
        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }
}
