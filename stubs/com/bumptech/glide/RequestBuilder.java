/**
 * Stand-in for Glide's request (not served by any registry): loads a URL on a background thread or a resource id,
 * and hands the Drawable to an ImageView or a SimpleTarget on the main thread. A view shows the placeholder first and
 * keeps it when the URL is empty or the load fails. asGif plays an animated resource on API 28+.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RequestBuilder {

    private final Context context;
    private boolean gif;
    private String url;
    private int resId;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder asGif() {
        gif = true;
        return this;
    }

    public RequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder load(int resId) {
        this.resId = resId;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Unlike Glide, an earlier request into this view is not cancelled and may land last.
     */
    public void into(final ImageView view) {
        if (options.getPlaceholderId() != 0) {
            view.setImageResource(options.getPlaceholderId());
        }
        into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (options.isCenterCrop()) {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                view.setImageDrawable(resource);
            }
        });
    }

    public void into(final SimpleTarget<Drawable> target) {
        // A resource id beats a URL whatever the call order; in Glide the last load wins.
        if (resId != 0) {
            target.onResourceReady(resource(), null);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                target.onResourceReady(new BitmapDrawable(context.getResources(), bitmap), null);
                            }
                        });
                    }
                } catch (IOException e) {
                    // a failed load leaves the placeholder
                }
            }
        }).start();
    }

    private Drawable resource() {
        if (gif && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.getResources(), resId));
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).start();
                }
                return drawable;
            } catch (IOException e) {
                // not decodable as an animation: shown as a still image below
            }
        }
        return ContextCompat.getDrawable(context, resId);
    }
}
