/*
 * Carries one ad's fields as Gson parses them from start_page, and builds a view intent for a
 * target.
 */
package com.misano.comic.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

/**
 * An ad or jump target.
 */
public class PublicIntent {

    public String title;
    public String content;
    public String image;
    public String ad_android_key;
    public int skip_type;

    /**
     * The intent that opens a target, or null where this app has no screen for it. Only a web
     * address in content can be opened.
     */
    public static Intent intentTo(Activity activity, int skipType, String content, String title) {
        // URLUtil.isNetworkUrl accepts only http and https addresses and returns false for null,
        // so content such as "7" gives null here.
        if (!URLUtil.isNetworkUrl(content)) return null;
        return new Intent(Intent.ACTION_VIEW, Uri.parse(content));
    }
}
