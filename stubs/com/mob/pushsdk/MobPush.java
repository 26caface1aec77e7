// Stand-in for the MobPush SDK (com.mob.pushsdk), which no registry here serves. The push
// service is not rebuilt: notificationOpened stands for the service telling the app that a
// notification was opened.
package com.mob.pushsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobPush {

    private static final List<MobPushReceiver> receivers = new ArrayList<>();

    public static void addPushReceiver(MobPushReceiver receiver) {
        receivers.add(receiver);
    }

    public static void notificationOpened(Context context, MobPushNotifyMessage message) {
        for (MobPushReceiver receiver : receivers) receiver.onNotifyMessageOpenedReceive(context, message);
    }
}
