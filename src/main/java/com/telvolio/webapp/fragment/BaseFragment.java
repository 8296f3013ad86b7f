/*
 * Gives each tab fragment the shared AppConfig and its host context once attached. When the
 * progress type asks for it, it also builds a GIF loading dialog. The title hook runs on every
 * resume, so a tab's title is put back whenever the tab returns to the front. Subclasses supply
 * the view and data setup.
 */
package com.telvolio.webapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.modes.NavMenuConfig;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;

/**
 * Base of the tab fragments: settings, host context and the page-loading dialog.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, WebViewJavaScripteCallback {

    protected View mRootView;
    protected AppConfig mAppConfig;
    /**
     * Set in onAttach, and null before the fragment is attached.
     */
    protected Context context;
    /**
     * Loading dialog, made only when the settings ask for one (loadType "1").
     */
    protected Dialog loadingDialog;
    /**
     * Not assigned in this class.
     */
    protected NavMenuConfig mNavMenuConfig;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        mAppConfig = AppConfig.getInstance(context);
        // Other progress types leave loadingDialog null, so users of it have to check for null.
        if (Constants.WEB_PROGRESS_DIALOG.equals(mAppConfig.progressType)) {
            View v = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
            ImageView loadingImage = v.findViewById(R.id.ivLoading);
            TextView loadingText = v.findViewById(R.id.load_text);
            loadingText.setText("加载中...");
            // Loads the mipmap named by loadGifName as an animated GIF into the dialog's image.
            Glide.with(context).asGif().load(ResourcesUtil.getMipmapId(context, mAppConfig.loadGifName))
                    .into(loadingImage);
            loadingDialog = new Dialog(context, android.R.style.Theme_Light_Panel);
            loadingDialog.setContentView(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so switching back to a tab restores its title.
        initTitle();
    }

    /**
     * Puts this tab's title on the main screen.
     */
    protected void initTitle() {
    }

    protected abstract void initView();

    protected abstract void initView(View v);

    protected abstract void initData();

    /**
     * Passes the attached context to Utils, so it needs onAttach to have run first.
     */
    public boolean isLocalWebview() {
        return Utils.isLocalWebview(context);
    }
}
