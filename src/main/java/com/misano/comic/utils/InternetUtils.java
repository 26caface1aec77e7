/*
 * Reports whether the active network is connected, with a variant that also warns the user by
 * toast.
 */
package com.misano.comic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.misano.comic.R;

public class InternetUtils {

    public static boolean internet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, as in airplane mode, counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The same check, with a short warning when there is no network.
     */
    public static boolean internett(Context context) {
        boolean internet = internet(context);
        // The toast is shown on the calling thread, so callers use this from the main thread.
        if (!internet) Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        return internet;
    }
}
