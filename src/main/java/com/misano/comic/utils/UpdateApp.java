/*
 * Fetches settings.json through HttpUtils and hands the caller the raw reply with its parsed
 * AppUpdate. The reply is stored under "Update" only when one arrives.
 */
package com.misano.comic.utils;

import android.app.Activity;

import com.misano.comic.model.AppUpdate;
import com.misano.comic.net.HttpUtils;

public class UpdateApp {

    public interface UpdateAppInterface {
        void Next(String msg, AppUpdate model);
    }

    private final Activity activity;

    public UpdateApp(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the API for the app's settings and keeps the reply under "Update". Next gets the reply
     * and its model, or the failure and null. The splash offers no new version.
     */
    public void getRequestData(boolean fromSplash, boolean showUpdateDialog, UpdateAppInterface updateAppInterface) {
        HttpUtils.get(activity, "settings.json", (reply, failure) -> {
            if (reply == null) {
                // On failure the message is the exception's text and nothing is stored, so the
                // last kept settings stay.
                updateAppInterface.Next(failure.toString(), null);
                return;
            }
            AppUpdate model = HttpUtils.getGson().fromJson(reply, AppUpdate.class);
            // Written after the parse, so only a reply that parsed replaces the stored settings.
            ShareUitls.putString(activity, "Update", reply);
            updateAppInterface.Next(reply, model);
        });
    }
}
