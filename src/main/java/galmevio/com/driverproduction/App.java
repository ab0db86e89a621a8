/*
 * Application class that keeps itself in a static field for code without a context, registers the
 * crash manager and initialises ApiClient at start; MultiDex is installed earlier, in
 * attachBaseContext.
 */
package galmevio.com.driverproduction;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.pgyersdk.crash.PgyCrashManager;

import galmevio.com.driverproduction.network.ApiClient;

public class App extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // PGYER
       PgyCrashManager.register(this);
        ApiClient.init();
    }

    /**
     * Returns null before onCreate has run, for example when called from attachBaseContext.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
