// Stand-in for the MobPush SDK (com.mob.pushsdk), which no registry here serves: a notification.
package com.mob.pushsdk;

public class MobPushNotifyMessage {

    private final String title;
    private final String content;
    private final String type;

    public MobPushNotifyMessage(String title, String content, String type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }
}
