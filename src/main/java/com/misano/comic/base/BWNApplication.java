/*
 * Sets up process-wide state before any activity runs: a static handle to the application for
 * helpers that read resources without a context, plus the Branch and Facebook SDKs.
 */
package com.misano.comic.base;

import android.app.Activity;
import android.app.Application;

import com.facebook.FacebookSdk;

import io.branch.referral.Branch;

public class BWNApplication extends Application {

    /**
     * Assigned in onCreate and null before then, so Constant.IS_AF fails if it runs earlier.
     */
    public static BWNApplication applicationContext;

    /**
     * 1 when this session was opened from a Branch link with a feature, else 0.
     */
    public static int fromMarket;

    private Activity activity;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        Branch.getAutoInstance(this);
        FacebookSdk.sdkInitialize(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
