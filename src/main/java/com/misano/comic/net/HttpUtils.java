package com.misano.comic.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.misano.comic.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs each GET on a new background thread and reads the whole body into memory. It then posts
 * either the text or the IOException back to the main thread, so callbacks may touch views and
 * preferences. One shared Gson parses the replies.
 */
public class HttpUtils {

    private static final Gson gson = new Gson();

    /**
     * The answer to a request: the reply's text, or null and the failure.
     */
    public interface Answer {
        void answer(String reply, IOException failure);
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * GETs api_url plus the path off the main thread; the answer comes on the main thread.
     */
    public static void get(Context context, String path, Answer answer) {
        String url = context.getString(R.string.api_url) + path;
        Handler main = new Handler(Looper.getMainLooper());
        // Each call starts a fresh thread. Nothing queues or cancels requests, so the answer still
        // arrives after the caller's activity has ended.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                // getInputStream throws an IOException for HTTP error statuses as well as network
                // faults, so both reach the failure branch.
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) reply.write(buffer, 0, n);
                }
                // toString decodes the bytes with the platform's default charset.
                main.post(() -> answer.answer(reply.toString(), null));
            } catch (IOException e) {
                main.post(() -> answer.answer(null, e));
            }
        }).start();
    }
}
