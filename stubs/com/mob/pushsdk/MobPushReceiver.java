// Stand-in for the MobPush SDK (com.mob.pushsdk), which no registry here serves: the app's
// receiver of push messages.
package com.mob.pushsdk;

import android.content.Context;

public interface MobPushReceiver {

    void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message);
}
