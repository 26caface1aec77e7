// Stand-in for the MobPush SDK (com.mob.pushsdk), which no registry here serves. A push launch
// carries its data as intent extras named "mobpush_..." (such as mobpush_link_k, mobpush_link_v).
package com.mob.pushsdk;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobPushUtils {

    /**
     * The push data that the intent carries, one object of its keys; empty when it carries none.
     */
    public static JSONArray parseSchemePluginPushIntent(Intent intent) throws JSONException {
        JSONArray data = new JSONArray();
        Bundle extras = intent.getExtras();
        if (extras == null) return data;
        JSONObject push = new JSONObject();
        for (String key : extras.keySet())
            if (key.startsWith("mobpush")) push.put(key, String.valueOf(extras.get(key)));
        if (push.length() > 0) data.put(push);
        return data;
    }
}
