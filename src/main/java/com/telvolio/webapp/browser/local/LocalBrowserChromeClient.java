/*
 * Bridges the system WebView's chrome events to the app. Progress and title go to a
 * LocalChromeClientListener. File requests are stored on the LocalBrowser and announced as
 * EventBus strings. Location prompts wait for the runtime permission, and full-screen video moves
 * into a supplied FrameLayout. After a file request the host must call uploadImage or
 * cancelUpload, and it must call setGeoPermissionsCallback once location is granted. setFragment
 * must run before any location prompt.
 */
package com.telvolio.webapp.browser.local;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.fragment.WebFragment;

import de.greenrobot.event.EventBus;

/**
 * Chrome client of the system web view: progress and title, file chooser, geolocation prompt and full-screen video.
 */
public class LocalBrowserChromeClient extends WebChromeClient {

    /**
     * Told when a page's video enters and leaves full screen.
     */
    public interface VideoFullScreenCallback {

        /**
         * Called after the video view is placed in the full-screen container and made visible.
         */
        void onShowFull();

        /**
         * Called after the full-screen view is removed and the WebView is told it is hidden.
         */
        void onHideFull();
    }

    /**
     * Holds the page's pending upload callbacks, which this client fills and clears.
     */
    private LocalBrowser browser;
    /**
     * Container for full-screen video; setVideoFullView can replace it.
     */
    private FrameLayout videoFullView;
    private VideoFullScreenCallback videoFullScreenCallback;
    private LocalChromeClientListener listener;
    private WebFragment fragment;
    /**
     * Mode of the latest file request, exposed through isMultipleUpload.
     */
    private boolean multipleUpload;
    private View customView;
    private CustomViewCallback customViewCallback;
    /**
     * Origin and callback of the location prompt that waits on the permission result; the callback
     * is cleared once it is answered.
     */
    private String geoOrigin;
    private GeolocationPermissions.Callback geoCallback;

    public LocalBrowserChromeClient(LocalBrowser browser, FrameLayout videoFullView) {
        this.browser = browser;
        this.videoFullView = videoFullView;
    }

    public void setVideoFullView(FrameLayout videoFullView) {
        this.videoFullView = videoFullView;
    }

    public void setVideoFullScreenCallback(VideoFullScreenCallback videoFullScreenCallback) {
        this.videoFullScreenCallback = videoFullScreenCallback;
    }

    public void setLocalChromeClientListener(LocalChromeClientListener listener) {
        this.listener = listener;
    }

    public void setFragment(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The listener is optional; without one, progress only reaches the base class.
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
        // Returning true means the WebView waits for this callback to be answered, so each request
        // has to end in uploadImage or cancelUpload.
        browser.mUploadCallback = filePathCallback;
        multipleUpload = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        // The event string tells subscribers whether several files may be chosen.
        EventBus.getDefault().post(multipleUpload ? "upload_file_multiple" : "upload_file_single");
        return true;
    }

    /**
     * The file chooser of Android 4.1 to 4.4.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Not an override: older WebViews find this method by its signature, and only a single
        // file is offered.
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
        // The newer callback wins when both are set; the older one receives only the first URI.
        if (browser.mUploadCallback != null) {
            browser.mUploadCallback.onReceiveValue(uris);
        } else if (browser.mUploadMessage != null) {
            browser.mUploadMessage.onReceiveValue(uris[0]);
        }
        // Both are cleared, so the next request starts clean and no callback is answered twice.
        browser.mUploadCallback = null;
        browser.mUploadMessage = null;
    }

    /**
     * Tells the page that no file was chosen.
     */
    public void cancelUpload() {
        if (browser.mUploadCallback != null) {
            // Passing null is how a cancelled choice is reported to the page.
            browser.mUploadCallback.onReceiveValue(null);
        } else if (browser.mUploadMessage != null) {
            browser.mUploadMessage.onReceiveValue(null);
        }
        browser.mUploadCallback = null;
        browser.mUploadMessage = null;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        geoOrigin = origin;
        geoCallback = callback;
        // The fragment must already be set; when the permission is held, the page is answered at
        // once.
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setGeoPermissionsCallback();
        } else {
            // The result arrives in the activity, which has to call setGeoPermissionsCallback to
            // answer the waiting page.
            ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    Constants.permission_location_html_request);
        }
    }

    /**
     * Lets the waiting page use the location, once the permission is granted.
     */
    public void setGeoPermissionsCallback() {
        if (geoCallback != null) {
            // Grants the origin without retaining it, so later prompts from that origin reach this
            // client again.
            geoCallback.invoke(geoOrigin, true, false);
            geoCallback = null;
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Kept so that onHideCustomView can remove the same view and release its callback.
        customView = view;
        customViewCallback = callback;
        videoFullView.addView(view);
        videoFullView.setVisibility(View.VISIBLE);
        if (videoFullScreenCallback != null) {
            videoFullScreenCallback.onShowFull();
        }
    }

    @Override
    public void onHideCustomView() {
        // Ignores a hide that comes with no view shown, including a second hide.
        if (customView == null) {
            return;
        }
        videoFullView.removeView(customView);
        videoFullView.setVisibility(View.GONE);
        customView = null;
        // Tells the WebView that the full-screen view is gone, so it can restore inline playback.
        customViewCallback.onCustomViewHidden();
        if (videoFullScreenCallback != null) {
            videoFullScreenCallback.onHideFull();
        }
    }
}
