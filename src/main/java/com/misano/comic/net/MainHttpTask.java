/*
 * Preloads the main screen's data in the background through one shared instance. The fetch is fire
 * and forget, with no result returned to the caller.
 */
package com.misano.comic.net;

import android.app.Activity;

import com.misano.comic.utils.ShareUitls;

public class MainHttpTask {

    private static final MainHttpTask instance = new MainHttpTask();

    public static MainHttpTask getInstance() {
        return instance;
    }

    /**
     * Fetches the main screen's data and keeps it under "MainData" for that screen.
     */
    public void InitHttpData(Activity activity) {
        HttpUtils.get(activity, "main.json", (reply, failure) -> {
            // On failure nothing is written, so any earlier MainData stays in place.
            if (reply != null) ShareUitls.putString(activity, "MainData", reply);
        });
    }
}
