/*
 * Shows the permission explanation as a non-cancellable AlertDialog whose buttons report through
 * PermissionListener. Going on reports 0. The settings button first reports the request code, then
 * opens this app's details page for a result.
 */
package com.misano.comic.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.misano.comic.R;

public class PublicDialog {

    /**
     * The request code of the system settings page opened for permissions.
     */
    public static final int PERMISSION_SETTINGS_CODE = 1001;

    public interface PermissionListener {
        void callBack(int code);
    }

    /**
     * Says that the app needs storage and phone permissions. Going on calls back with 0; the
     * settings answer opens this app's settings page and calls back with its request code.
     */
    public static void permissionDialog(Activity activity, PermissionListener permissionListener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_message)
                .setCancelable(false)
                .setPositiveButton(R.string.go_on, (dialog, which) -> permissionListener.callBack(0))
                .setNegativeButton(R.string.settings, (dialog, which) -> {
                    // The listener hears the code before the page starts, so it can prepare for
                    // the result that follows.
                    permissionListener.callBack(PERMISSION_SETTINGS_CODE);
                    // A package URI built from this app's own package name selects its details
                    // page rather than the general settings list.
                    activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)), PERMISSION_SETTINGS_CODE);
                })
                .show();
    }
}
