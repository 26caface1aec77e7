/*
 * Small static helpers for debug logging and delayed work on the main thread.
 */
package com.misano.comic.ui.utils;

import android.os.Handler;
import android.os.Looper;

public class MyToash {

    public interface DelayedHandle {
        void handle();
    }

    public static void Log(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    /**
     * Runs the handle on the main thread after the delay.
     */
    public static void setDelayedHandle(long delayMillis, DelayedHandle delayedHandle) {
        // Uses a new main-looper Handler per call. No handle is returned, so the task cannot be
        // cancelled and runs even after the caller's screen closes.
        new Handler(Looper.getMainLooper()).postDelayed(delayedHandle::handle, delayMillis);
    }
}
