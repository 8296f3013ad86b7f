/*
 * Handles page events for an X5Browser: link clicks with a non-http and non-file scheme are
 * blocked or handed to another app depending on AppConfig flags, and all other links load in the
 * same view. Resource requests are checked against ADFilterTool and blocked on a match, or served
 * from local assets listed in Constants.replaceMap. When a page finishes, cookies are synced,
 * image loading is turned on, the listener is told, and injected JavaScript passes the page's
 * description and charset to the page object window.local_telvolio_obj. setX5BrowserClientListener
 * must be called before loading starts, because onPageStarted and onPageFinished call the listener
 * without a null check.
 */
package com.telvolio.webapp.browser.x5;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.ADFilterTool;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.Utils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Web客户端触发事件
 */
public class X5BrowserClient extends WebViewClient {
    /**
     * Receives page started, ready and error events; only the error callback checks it for null.
     */
    private X5BrowserClientListener x5BrowserClientListener;
    private final Context mContext;
    private final X5Browser mBrowser;

    /**
     * The context comes from the browser, so toasts, AppConfig lookups and startActivity all use
     * the browser's context.
     */
    public X5BrowserClient(X5Browser x5Browser) {
        this.mBrowser = x5Browser;
        this.mContext = mBrowser.getContext();
    }

    public void setX5BrowserClientListener(X5BrowserClientListener x5BrowserClientListener) {
        this.x5BrowserClientListener = x5BrowserClientListener;
    }

    /**
     * 当在网页上按了一个链接触发
     *
     * @param view
     * @param url
     * @return
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The hit-test type is only logged: at debug level when known, at error level when
        // UNKNOWN_TYPE.
        WebView.HitTestResult hitTestResult = view.getHitTestResult();
        if (hitTestResult != null) {
            if (hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                L.d(hitTestResult.getType() + " === " + url);
            } else {
                L.e(hitTestResult.getType() + " === " + url);
            }
        }
        // A click back to the browser's stored original URL, or to the view's original URL, calls
        // cacheControl(true) before the checks below.
        if (url.equals(mBrowser.getmOriginalUrl()) || url.equals(view.getOriginalUrl())) {
            mBrowser.cacheControl(true);
        } else {
            if (view.getOriginalUrl() != null && view.getOriginalUrl().equals(mBrowser.getmOriginalUrl()) && !url.equals(view.getOriginalUrl())) {
            }
        }
        // Any non-empty URL not starting with "http" or "file" counts as an app scheme, for
        // example "tel:123"; "https" passes through because it starts with "http".
        if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("file")) {
            // With external intents turned off, the user gets a toast saying that opening
            // third-party apps is not enabled, and the URL is consumed without loading.
            if (!AppConfig.getInstance(mContext).isIntentExternal) {
                Utils.showToast(mContext, "您没有开通打开第三方软件的功能");
                return true;
            } else {
                // Without isPay, URLs containing either of the two listed schemes are consumed
                // silently, with no toast and no intent.
                if (!AppConfig.getInstance(mContext).isPay) {
                    if (url.contains("alipay://") || url.contains("weixin://"))
                        return true;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector keeps the intent implicit, so only browsable
                // activities matching the URI can receive it.
                intent.setComponent(null);
                intent.setSelector(null);
                // A handler is checked for before launching. When no handler is found or the
                // launch throws, true is still returned, so the view never tries to load the
                // non-web scheme itself.
                if (mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    try {
                        L.e(url);
                        mContext.startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException ex) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        // http, https and file links load in this same view, and true is returned, so navigation
        // stays inside the app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Lowercasing happens before ad matching and the replaceMap lookup, so map keys only match
        // when they are lowercase. super also receives the lowercased URL.
        url = url.toLowerCase();
        if (ADFilterTool.hasAd(mContext, url)) {
            // A response with null type, encoding and stream is returned for ad URLs, so the
            // request gets no content.
            return new WebResourceResponse(null, null, null);
        }

        if (AppConfig.getInstance(mContext).isReadResource) {
            String url_array[] = url.split(Utils.getUrldomain(url));
            WebResourceResponse webResourceResponse = null;
            if (url_array.length > 1) {
                // With an empty map there is nothing to replace, so default handling is used.
                if (Constants.replaceMap.size() == 0) {
                    return super.shouldInterceptRequest(webView, url);
                }
                if (Constants.replaceMap.containsKey(url_array[1])) {
                    // Matched image URLs are served as image/png and matched other-filter URLs as
                    // text/css, both read from the asset path mapped to the key. Any other type
                    // falls back to super.
                    if (Utils.filterImage(url)) {
                        try {
                            InputStream localCopy = webView.getContext().getAssets().open(Constants.replaceMap.get(url_array[1]));
                            webResourceResponse = new WebResourceResponse("image/png", "UTF-8", localCopy);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (Utils.filterOther(url)) {
                        try {
                            InputStream localCopy = webView.getContext().getAssets().open(Constants.replaceMap.get(url_array[1]));
                            webResourceResponse = new WebResourceResponse("text/css", "UTF-8", localCopy);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        return super.shouldInterceptRequest(webView, url);
                    }
                    return webResourceResponse;
                } else {
                    return super.shouldInterceptRequest(webView, url);
                }
            } else {
                return super.shouldInterceptRequest(webView, url);
            }
        } else {
            return super.shouldInterceptRequest(webView, url);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // This overload does no ad filtering or asset replacement; only the string-URL overload
        // does.
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    /**
     * 当开始加载网页时触发
     *
     * @param view
     * @param url
     * @param favicon
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The view is cast to X5Browser, so this client must only be attached to X5Browser
        // instances.
        x5BrowserClientListener.pageStartedListener((X5Browser) view, url, favicon);
    }

    /**
     * 当页面结束加载网页时触发
     *
     * @param view
     * @param url
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // createInstance runs first so that getInstance has a manager to return before cookies are
        // synced.
        CookieSyncManager.createInstance(view.getContext());
        CookieSyncManager.getInstance().sync();
        // Image loading is forced on after every finished page, whatever setting was used during
        // loading.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }

        x5BrowserClientListener.pageReadyListener((X5Browser) view, url);

        // Description injection runs only when the finished URL equals the browser's original URL;
        // the charset step below runs for every page.
        if (TextUtils.equals(url, mBrowser.getmOriginalUrl())) {
            // Defines descFunction, which returns the content of the first meta whose name is
            // "Description" or "description", or '' when there is none. The next loadBaseUrl
            // passes the result to getDescription, so this definition has to be loaded first.
            final String description_func = "javascript:function descFunction()" +
                    "{" +
                    "var metas=document.getElementsByTagName('meta');" +
                    "for(i=0;i<metas.length;i++)" +
                    "{" +
                    "if(metas[i].getAttribute('name')=='Description'||metas[i].getAttribute('name')=='description'){" +
                    "return metas[i].getAttribute('content');" +
                    "}" +
                    "}" +
                    "return ''" +
                    "}";
            ((X5Browser) view).loadBaseUrl(description_func);
            ((X5Browser) view).loadBaseUrl("javascript:window.local_telvolio_obj.getDescription(descFunction())");
        }

        // charsetFunction returns the first match in document order: a meta's charset attribute,
        // or the whole content of an http-equiv meta. For example, content="text/html;
        // charset=gbk" is returned in full, not just "gbk". It returns '' when neither is found.
        final String charset_func = "javascript:function charsetFunction() " +
                "{" +
                "var metas=document.getElementsByTagName('meta'); " +
                "for(i=0;i<metas.length;i++) " +
                "{ " +
                "if(metas[i].hasAttribute('charset'))" +
                "{" +
                "return metas[i].getAttribute('charset');" +
                "} " +
                "if(metas[i].hasAttribute('http-equiv'))" +
                "{ " +
                "return metas[i].getAttribute('content');" +
                "}" +
                "}" +
                "return '';" +
                "}";

        ((X5Browser) view).loadBaseUrl(charset_func);
        ((X5Browser) view).loadBaseUrl("javascript:window.local_telvolio_obj.getCharset(charsetFunction())");
    }

    /**
     * Encodes as UTF-8 form data, so "a b&c" becomes "a+b%26c"; if encoding throws, "" is
     * returned.
     */
    private String fmtString(String str) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {

        }
        return encoded;
    }

    /**
     * 网页请求错误时触发
     *
     * @param webView
     * @param webResourceRequest
     * @param webResourceError
     */
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    /**
     * 网页请求错误时触发
     *
     * @param view
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The view is cleared before the listener, when set, receives the failing URL and error
        // code.
        view.clearView();
        if (x5BrowserClientListener != null)
            x5BrowserClientListener.pageErrorListener((X5Browser) view, failingUrl, errorCode);
    }

    /**
     * https 错误时触发
     *
     * @param view
     * @param handler
     * @param error
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load, and no option to proceed is offered.
        handler.cancel();// Android默认的处理方式: 证书不受信任的页面不加载
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        // Sending continueMsg lets the load keep following redirects instead of cancelling.
        continueMsg.sendToTarget();
    }

}
