// Plain stand-in for the outside Pgyer SDK (update check), written from the app's callers only.
package com.pgyersdk.update;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pgyersdk.javabean.AppBean;

public abstract class UpdateManagerListener {

    /**
     * result is the AppBean JSON of the newer release.
     */
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /**
     * Unreadable JSON gives an AppBean with no note and no download address.
     */
    public AppBean getAppBeanFromString(String result) {
        AppBean bean = null;
        try {
            bean = new Gson().fromJson(result, AppBean.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return bean != null ? bean : new AppBean();
    }
}
