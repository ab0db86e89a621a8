// Plain stand-in for the outside Pgyer SDK (update check), written from the app's callers only.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {

    /**
     * Answers "no update" unless the system property pgyer.update holds an AppBean JSON, which
     * then goes to onUpdateAvailable. As a real check would, it answers later on the main thread,
     * after the caller's onCreate has finished.
     */
    public static void register(Activity activity, String authority, final UpdateManagerListener listener) {
        final String update = System.getProperty("pgyer.update");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (update == null || update.isEmpty()) {
                    listener.onNoUpdateAvailable();
                } else {
                    listener.onUpdateAvailable(update);
                }
            }
        });
    }
}
