/** Stand-in for Glide's RequestOptions (not served by any registry): centre-crop and a placeholder resource. */
package com.bumptech.glide.request;

public class RequestOptions {

    private boolean centerCrop;
    private int placeholderId;

    public static RequestOptions centerCropTransform() {
        RequestOptions options = new RequestOptions();
        options.centerCrop = true;
        return options;
    }

    public RequestOptions placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }
}
