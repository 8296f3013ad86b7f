/*
 * Handles downloads handed over by the X5 browser. If the AppConfig jsDownloadFile flag is off it
 * shows a toast and stops, and an empty URL is ignored. Otherwise the URL goes into the shared
 * static Constants.js_data and storage-write permission is requested, with the result going to the
 * context's PermissionListener under Constants.WRITE_STORAGE.
 */
package com.telvolio.webapp.browser.download;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.listeners.PermissionListener;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.MyPermissionUtils;
import com.telvolio.webapp.utils.Utils;
import com.tencent.smtt.sdk.DownloadListener;

public class X5DownloadListener implements DownloadListener {

    private Context context;

    public X5DownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        if(!AppConfig.getInstance(context).jsDownloadFile){
            Utils.showToast(context,"没有开启此功能!");
            return;
        }

        if(TextUtils.isEmpty(url)) return;
        Constants.js_data = "[\""+url+"\"]";

        MyPermissionUtils permissionUtils = new MyPermissionUtils();
        // The context must be an Activity that implements PermissionListener, or these casts
        // throw.
        permissionUtils.requestRunPermission((Activity)context, new
                String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,}, (PermissionListener)context, Constants.WRITE_STORAGE);

    }
}
