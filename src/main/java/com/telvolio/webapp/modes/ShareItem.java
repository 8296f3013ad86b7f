package com.telvolio.webapp.modes;

/**
 * What to share; the field names are the page's JSON keys.
 */
public class ShareItem {

    public String title;
    public String content;
    /**
     * The lower-case imageurl is the JSON key as it stands; renaming it breaks reading.
     */
    public String imageurl;
    public String targetUrl;
    public String platform;
    public String callbackMethod;

    /**
     * shareCutImage uses this to build an item with every field null when the page sends no data.
     */
    public ShareItem() {
    }

    /**
     * callbackMethod stays null with this constructor.
     */
    public ShareItem(String title, String content, String imageurl, String targetUrl, String platform) {
        this.title = title;
        this.content = content;
        this.imageurl = imageurl;
        this.targetUrl = targetUrl;
        this.platform = platform;
    }
}
