/*
 * Applies a locale to an activity's resources, falling back to the kept language tag or the device
 * default, and reads strings through a context.
 */
package com.misano.comic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Puts the locale, or with null the app's kept "language" (else the device's), on the
     * activity's resources. A null screen to reopen reopens none.
     */
    public static void reFreshLanguage(Locale locale, Activity activity, Class<? extends Activity> reopen) {
        if (locale == null) {
            String language = ShareUitls.getString(activity, "language", "");
            // A missing or empty kept value falls back to the device default; any other value is
            // read as a language tag such as "pt-BR".
            locale = language.isEmpty() ? Locale.getDefault() : Locale.forLanguageTag(language);
        }
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // updateConfiguration changes these resources in place, so strings loaded afterwards use
        // the locale while views already built keep their text.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }
}
