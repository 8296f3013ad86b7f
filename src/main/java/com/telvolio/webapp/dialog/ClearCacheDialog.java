/*
 * Shows a full-panel loading view with a fixed cleaning message and an animated GIF while the
 * cache is cleared, and makes dismiss do nothing when the dialog is not on screen.
 */
package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.utils.ResourcesUtil;

public class ClearCacheDialog extends Dialog {

    public ClearCacheDialog(Context context) {
        super(context, android.R.style.Theme_Light_Panel);
        View v = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
        ImageView loadingImage = (ImageView) v.findViewById(R.id.ivLoading);
        TextView loadingText = (TextView) v.findViewById(R.id.load_text);
        loadingText.setText("正在清理，请稍后...");

        // The GIF is named in AppConfig and turned into a mipmap resource id before Glide loads it
        // as an animation.
        String loadingGif = AppConfig.getInstance(context).clearLoadAnimation;
        Glide.with(context).asGif().load(ResourcesUtil.getMipmapId(context, loadingGif))
                .into(loadingImage);
        setCanceledOnTouchOutside(true);
        setContentView(v);
    }

    @Override
    public void dismiss() {
        // Calling dismiss twice or before show therefore does nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
