package galmevio.com.driverproduction;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.support.v4.content.FileProvider;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend answers on api.url (a loopback MockWebServer) with the
 * replies a test sets per page, as shared/backend.md shapes them, and records each request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static MockWebServer server;
    private static final Map<String, String> replies = new ConcurrentHashMap<>();
    private static final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() throws Exception {
        replies.clear();
        requests.clear();
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    String page = request.getPath().substring(request.getPath().lastIndexOf('/') + 1);
                    requests.add(page + " " + request.getBody().readUtf8());
                    String reply = replies.get(page);
                    return reply == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(reply);
                }
            });
            server.start(InetAddress.getByName("127.0.0.1"), URI.create(System.getProperty("api.url")).getPort());
        }
        // FileProvider keeps the storage root of the first test; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The backend stops answering (connections are refused) until the next startBackend(). */
    protected static void stopBackend() throws Exception {
        server.shutdown();
        server = null;
    }

    /** The backend answers page (e.g. "login.jsp") with body. */
    protected static void reply(String page, String body) {
        replies.put(page, body);
    }

    /** The body of the last request to page (form fields decoded), or null. */
    protected static String sent(String page) throws Exception {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).startsWith(page + " ")) {
                String body = requests.get(i).substring(page.length() + 1);
                return page.equals("uploadFile.jsp") ? body : URLDecoder.decode(body, "UTF-8");
            }
        }
        return null;
    }

    /** Runs the main looper until condition holds (network replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Waits until the backend got a request for page, then returns its form body. */
    protected static String await(final String page) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return sent(page) != null;
            }
        });
        return sent(page);
    }

    /** Waits until activity starts another screen, and returns its intent. */
    protected static Intent awaitStarted(android.app.Activity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        return shadow.getNextStartedActivity();
    }

    protected static void signIn(String username) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", username).putString("password", new AppUtils().md5("123456")).apply();
    }

    /** The text field a dialog asks in. */
    static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
