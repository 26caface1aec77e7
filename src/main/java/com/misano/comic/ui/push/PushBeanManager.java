/*
 * One shared instance whose three fields setPushManager overwrites together. Readers see whichever
 * push came last, and only another call replaces it.
 */
package com.misano.comic.ui.push;

/**
 * The pending push target, for the screens after the splash.
 */
public class PushBeanManager {

    private static final PushBeanManager instance = new PushBeanManager();

    public String title;
    public String content;
    public String type;

    public static PushBeanManager getInstance() {
        return instance;
    }

    public void setPushManager(String title, String content, String type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }
}
