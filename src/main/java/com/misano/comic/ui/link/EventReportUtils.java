/*
 * Logs one named event through a new Facebook AppEventsLogger on each call.
 */
package com.misano.comic.ui.link;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

public class EventReportUtils {

    public static void EventReport(Context context, String name) {
        AppEventsLogger.newLogger(context).logEvent(name);
    }
}
