package com.misano.comic.ui.utils;

import android.content.Context;

public class ImageUtil {

    /**
     * Rounds the scaled value: 10 dp at density 2.75 is 27.5, which gives 28.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
