/** Stand-in for Glide (not served by any registry): the entry point of an image request. */
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    /**
     * Glide returns a RequestManager here; this stub returns the request itself.
     */
    public static RequestBuilder with(Context context) {
        return new RequestBuilder(context);
    }
}
