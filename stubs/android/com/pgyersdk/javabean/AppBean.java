// Plain stand-in for the outside Pgyer SDK (update check), written from the app's callers only.
package com.pgyersdk.javabean;

/**
 * A newer release: its note and where to download it. Filled by Gson from
 * {"releaseNote":..,"downloadURL":..}.
 */
public class AppBean {

    private String releaseNote;
    private String downloadURL;

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
