/*
 * One process-wide instance holds the link fields. setLink and setLinkUrl write them separately,
 * so clearing the link leaves linkUrl as it was.
 */
package com.misano.comic.ui.link;

/**
 * The pending deep link, for the screens after the splash.
 */
public class LinkJumpManager {

    private static final LinkJumpManager instance = new LinkJumpManager();

    /**
     * Boxed Long types, so null can stand for no pending id.
     */
    public Long id;
    public Long subId;
    public String campaign;
    public String linkUrl;

    public static LinkJumpManager getInstance() {
        return instance;
    }

    public void setLink(Long id, Long subId, String campaign) {
        this.id = id;
        this.subId = subId;
        this.campaign = campaign;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
