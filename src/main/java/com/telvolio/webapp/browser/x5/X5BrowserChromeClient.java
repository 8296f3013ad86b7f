/*
 * Plays the chrome-client role for the X5 WebView. Progress and title go to an
 * X5ChromeClientListener. File requests are kept on the X5Browser and announced over EventBus.
 * Location prompts wait for the runtime permission, and full-screen video moves into a supplied
 * FrameLayout. The permission request goes through the browser's own context, which must be an
 * Activity. After a file request, uploadImage or cancelUpload has to answer it.
 */
package com.telvolio.webapp.browser.x5;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.commons.Constants;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

/**
 * Chrome client of the X5 web view: progress and title, file chooser, geolocation prompt and full-screen video.
 */
public class X5BrowserChromeClient extends WebChromeClient {

    /**
     * Holds the pending upload callbacks, which this client fills and clears.
     */
    private X5Browser browser;
    private FrameLayout videoFullView;
    private X5ChromeClientListener listener;
    /**
     * Mode of the latest file request, exposed through isMultipleUpload.
     */
    private boolean multipleUpload;
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Origin and callback of the prompt that waits on the permission result.
     */
    private String geoOrigin;
    private GeolocationPermissionsCallback geoCallback;

    public X5BrowserChromeClient(X5Browser browser, FrameLayout videoFullView) {
        this.browser = browser;
        this.videoFullView = videoFullView;
    }

    public void setVideoFullView(FrameLayout videoFullView) {
        this.videoFullView = videoFullView;
    }

    public void setX5ChromeClientListener(X5ChromeClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            listener.pageProgressListener(browser, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.receivedTitleListener(browser, title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true means this request must later be answered through uploadImage or
        // cancelUpload.
        browser.mUploadCallback = filePathCallback;
        multipleUpload = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        EventBus.getDefault().post(multipleUpload ? "upload_file_multiple" : "upload_file_single");
        return true;
    }

    /**
     * X5 offers the older single-file chooser as an overridable method, so only one file is
     * allowed here.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        browser.mUploadMessage = uploadMsg;
        multipleUpload = false;
        EventBus.getDefault().post("upload_file_single");
    }

    public boolean isMultipleUpload() {
        return multipleUpload;
    }

    /**
     * Hands the chosen files to the page.
     */
    public void uploadImage(Uri[] uris) {
        // The multi-file callback takes precedence; the single-file one receives only the first
        // URI.
        if (browser.mUploadCallback != null) {
            browser.mUploadCallback.onReceiveValue(uris);
        } else if (browser.mUploadMessage != null) {
            browser.mUploadMessage.onReceiveValue(uris[0]);
        }
        // Cleared after each answer, so a callback is never answered twice.
        browser.mUploadCallback = null;
        browser.mUploadMessage = null;
    }

    /**
     * Tells the page that no file was chosen.
     */
    public void cancelUpload() {
        if (browser.mUploadCallback != null) {
            // null reports a cancelled choice to the page.
            browser.mUploadCallback.onReceiveValue(null);
        } else if (browser.mUploadMessage != null) {
            browser.mUploadMessage.onReceiveValue(null);
        }
        browser.mUploadCallback = null;
        browser.mUploadMessage = null;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        geoOrigin = origin;
        geoCallback = callback;
        // Casts the browser's context, so an X5Browser created with a non-Activity context throws
        // ClassCastException here.
        Activity activity = (Activity) browser.getContext();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setGeoPermissionsCallback();
        } else {
            // The activity's permission-result handler must call setGeoPermissionsCallback to
            // answer the waiting page.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    Constants.permission_location_html_request);
        }
    }

    /**
     * Lets the waiting page use the location, once the permission is granted.
     */
    public void setGeoPermissionsCallback() {
        if (geoCallback != null) {
            // Allows the origin for this request only; with retain false, X5 does not remember the
            // grant.
            geoCallback.invoke(geoOrigin, true, false);
            geoCallback = null;
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Kept so that the hide can remove the same view and notify its callback.
        customView = view;
        customViewCallback = callback;
        videoFullView.addView(view);
        videoFullView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideCustomView() {
        // Ignores a hide when no view is shown.
        if (customView == null) {
            return;
        }
        videoFullView.removeView(customView);
        videoFullView.setVisibility(View.GONE);
        customView = null;
        // Lets X5 restore the inline player after the view is removed.
        customViewCallback.onCustomViewHidden();
    }
}
