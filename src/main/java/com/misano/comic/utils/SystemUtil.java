/*
 * Returns the app's one theme whatever the context.
 */
package com.misano.comic.utils;

import android.content.Context;

import com.misano.comic.R;

public class SystemUtil {

    public static int getTheme(Context context) {
        return R.style.AppTheme;
    }
}
