/*
 * Registers one receiver with MobPush and copies each opened notification's title, content and
 * type into PushBeanManager, where later screens read them.
 */
package com.misano.comic.ui.push;

import android.content.Context;

import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

/**
 * Receives the push service's messages: an opened notification becomes the pending push target.
 */
public class ReaderMessageReceiver implements MobPushReceiver {

    private static ReaderMessageReceiver receiver;

    public static void initMobPush(Context context) {
        // The static guard makes repeated calls register once, so an opened notification is not
        // handled by several receivers.
        if (receiver != null) return;
        receiver = new ReaderMessageReceiver();
        MobPush.addPushReceiver(receiver);
    }

    @Override
    public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
        PushBeanManager.getInstance().setPushManager(message.getTitle(), message.getContent(), message.getType());
    }
}
