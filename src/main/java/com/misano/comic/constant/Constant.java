/*
 * Holds the build switches, read from boolean resources, and two static values that screens share:
 * the one-shot splash flag and the notch height. GETNotchHeight must run before NOTCH_HEIGHT is
 * read, or it stays 0.
 */
package com.misano.comic.constant;

import android.app.Activity;
import android.content.Context;

import com.gyf.immersionbar.ImmersionBar;
import com.misano.comic.R;
import com.misano.comic.base.BWNApplication;

public class Constant {

    /**
     * One-shot: the next splash closes at once and clears it.
     */
    public static boolean is_open_splash_page;

    /**
     * The screen's notch height in pixels, 0 without a notch. The splash measures it.
     */
    public static int NOTCH_HEIGHT;

    /**
     * Whether this build shows third-party ads.
     */
    public static boolean isHasAd(Context context) {
        return context.getResources().getBoolean(R.bool.is_has_ad);
    }

    /**
     * The build's switch for event reporting: Facebook (true) or Branch (false).
     */
    public static boolean IS_AF() {
        // Reads through the static application handle, not a passed context, so it depends on
        // BWNApplication.onCreate having run.
        return BWNApplication.applicationContext.getResources().getBoolean(R.bool.is_af);
    }

    public static void GETNotchHeight(Activity activity) {
        // Without a notch this stores 0, so a layout can add the value unconditionally.
        NOTCH_HEIGHT = ImmersionBar.hasNotchScreen(activity) ? ImmersionBar.getNotchHeight(activity) : 0;
    }
}
