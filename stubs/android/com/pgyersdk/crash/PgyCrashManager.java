// Plain stand-in for the outside Pgyer SDK (crash reports), written from the app's callers only.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    /**
     * Crash reports go nowhere in this stand-in.
     */
    public static void register(Context context) {
    }
}
