/*
 * shareByPlatform builds one ACTION_SEND intent: text joined from title, content and link, plus an
 * image through the FileProvider when asked for and the file exists. It then opens the chooser,
 * aims the intent at one app through aimAt, or reports to the page. shareCutImage renders the
 * browser into a PNG in the cache folder and feeds it to shareByPlatform as an image share.
 * sharePicsToWXFriendCircle sends several images at once. Each instance only wraps an activity,
 * and getInstance makes a new one on every call.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.Utils;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares through the system share sheet, or aimed at a platform's app. A QQ share's outcome comes back as request
 * 10104 (MainActivity) and goes to {@link OverrideUrlUtils#qqShareCB}; other platforms report "1" to the page's
 * callback once the app has the share, "0" when it is not installed.
 */
public class ShareManage {

    /**
     * Stays null: Weibo shares go through the system share sheet, which sends no Weibo response.
     */
    public static IWeiboShareAPI mIWeiboShareAPI;

    private Activity activity;

    private ShareManage(Activity activity) {
        this.activity = activity;
    }

    public static ShareManage getInstance(Activity activity) {
        return new ShareManage(activity);
    }

    /**
     * @param media null for the system share sheet with every app
     * @param type  1 = the image file at imageUrl, 0 = text
     */
    public void shareByPlatform(SHARE_MEDIA media, String title, String content, String targetUrl, String imageUrl,
                                int type, String callbackMethod) {
        // EXTRA_SUBJECT gets the raw title, while EXTRA_TEXT gets the joined text. For example,
        // title "A", content "  " and targetUrl "B" give "A\nB".
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, joinText(title, content, targetUrl));
        // The image branch needs type 1 and a path naming an existing regular file. Otherwise the
        // share falls back to text, even when type was 1.
        if (type == 1 && imageUrl != null && new File(imageUrl).isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, fileUri(activity, imageUrl));
            // The grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        // The chooser path sends nothing to the page's callback.
        if (media == null) {
            activity.startActivity(Intent.createChooser(intent, "分享到"));
        } else if (!aimAt(intent, media)) {
            report(callbackMethod, "0");
        } else if (media == SHARE_MEDIA.QQ || media == SHARE_MEDIA.QZONE) {
            OverrideUrlUtils.qqShareCB = callbackMethod;
            activity.startActivityForResult(intent, Tencent.REQUEST_QQ_SHARE);
        } else {
            activity.startActivity(intent);
            // No result is awaited; "1" goes out right after startActivity. report needs the
            // activity to be a MainActivity when a callback is given.
            report(callbackMethod, "1");
        }
    }

    /**
     * Draws the browser into a picture and shares it; jsData is the page's share JSON (platform, callbackMethod,
     * title, content, targetUrl), without a platform the system share sheet opens.
     */
    public static void shareCutImage(String jsData, ViewGroup browser) {
        // The browser's context must be an Activity.
        Activity activity = (Activity) browser.getContext();
        ShareItem item;
        try {
            // Empty jsData gives a ShareItem whose fields are all null, which opens the chooser
            // with only the picture. Bad JSON shows a toast and stops before anything is drawn.
            item = TextUtils.isEmpty(jsData) ? new ShareItem() : new Gson().fromJson(jsData, ShareItem.class);
        } catch (JsonSyntaxException e) {
            Utils.showToast(activity, "分享数据格式错误！");
            return;
        }
        // The picture has the browser's measured size. The browser must already be measured to a
        // non-zero size, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(browser.getMeasuredWidth(), browser.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        browser.draw(new Canvas(bitmap));
        // The file name is fixed, so each call overwrites the previous picture; mkdirs creates the
        // cache folder when it is missing.
        File file = new File(Constants.CACHE_PATH, "shareCutImage.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Utils.showToast(activity, "截图保存失败");
            return;
        }
        SHARE_MEDIA media = null;
        // The match ignores case. A null or unknown platform leaves media null, which means the
        // chooser.
        for (SHARE_MEDIA shareMedia : SHARE_MEDIA.values()) {
            if (shareMedia.toString().equalsIgnoreCase(item.platform)) {
                media = shareMedia;
            }
        }
        // Type 1 with the saved path makes shareByPlatform take the image branch.
        getInstance(activity).shareByPlatform(media, item.title, item.content, item.targetUrl, file.getPath(), 1,
                item.callbackMethod);
    }

    public static void sharePicsToWXFriendCircle(Activity activity, String description, List<String> localPaths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : localPaths) {
            // Each path must lie under a folder the app's file provider exposes, or getUriForFile
            // throws.
            uris.add(fileUri(activity, path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra(Intent.EXTRA_TEXT, description);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When the app is missing, only aimAt's toast is shown; there is no callback here.
        if (getInstance(activity).aimAt(intent, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            activity.startActivity(intent);
        }
    }

    /**
     * Aims the share at the platform's app; false, and tells the user, when it is not installed.
     */
    private boolean aimAt(Intent intent, SHARE_MEDIA media) {
        // WEIXIN and WEIXIN_CIRCLE both take the default package.
        switch (media) {
            case QQ:
                intent.setPackage("com.tencent.mobileqq");
                break;
            case QZONE:
                intent.setPackage("com.qzone");
                break;
            case SINA:
                intent.setPackage("com.sina.weibo");
                break;
            default:
                intent.setPackage("com.tencent.mm");
                break;
        }
        // null means no activity in that package handles the intent's action and type.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            return true;
        }
        Utils.showToast(activity, "未安装该应用");
        return false;
    }

    private void report(String callbackMethod, String value) {
        // An empty or null callback name means the page is told nothing.
        if (!TextUtils.isEmpty(callbackMethod)) {
            JavaScriptUtils.postJsInWebView(activity, ((MainActivity) activity).getWebFragment().getBrowser(),
                    JavaScriptUtils.callbackFunction(callbackMethod, value));
        }
    }

    private static Uri fileUri(Activity activity, String path) {
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared for the app.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
    }

    /**
     * Skips null and blank parts and puts a newline between the rest; when every part is skipped
     * the result is "".
     */
    private static String joinText(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.trim().length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }
}
