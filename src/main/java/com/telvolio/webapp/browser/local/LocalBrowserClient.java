/*
 * Handles page loading for a LocalBrowser WebView. For each navigation it picks a cache mode. It
 * sends links that are not http or file to other apps through an intent. It blocks ad requests or
 * serves some requests from app assets. After each page finishes, it injects scripts that report
 * the page's charset, and on the main URL its meta description, back through
 * window.local_telvolio_obj. Page start, finish and error events go to an optional
 * LocalBrowserClientListener, and every callback casts the WebView it receives to LocalBrowser.
 */
package com.telvolio.webapp.browser.local;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.ADFilterTool;
import com.telvolio.webapp.browser.listeners.LocalBrowserClientListener;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class LocalBrowserClient extends WebViewClient {

	/**
	 * 代理的Webview
	 */
	private final LocalBrowser mBrowser;
	/**
	 * Stays null until setLocalBrowserClientListener is called, and each callback checks it before
	 * use.
	 */
	private LocalBrowserClientListener browserClientListener;
	private final Context mContext;


	public LocalBrowserClient(LocalBrowser browser) {
		mBrowser = browser;
		// This context is used for AppConfig lookups, intent resolution, starting other apps and
		// showing toasts.
		mContext = browser.getContext();
	}

	public void setLocalBrowserClientListener(LocalBrowserClientListener localBrowserClientListener) {
		browserClientListener = localBrowserClientListener;
	}

	/*
	 * 非 http/file 的链接交给外部应用处理，其余链接在自己的webview中进行加载
	 */

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.equals(mBrowser.getmOriginalUrl()) && !url.equals(view.getOriginalUrl())) {
			if (view.getOriginalUrl() != null && view.getOriginalUrl().equals(mBrowser.getmOriginalUrl()) && !url.equals(view.getOriginalUrl())) {
				mBrowser.cacheControl(false);
				L.d("从 主url 跳转的 on cache");
			} else {
				L.d("其他 no cache");
				mBrowser.cacheControl(false);
			}
		} else {
			mBrowser.cacheControl(true);
		}
		if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("file")) {
			if (AppConfig.getInstance(mContext).isIntentExternal) {//是否调用第三方软件
				if (!AppConfig.getInstance(mContext).isPay && (url.contains("alipay://") || url.contains("weixin://"))) {
					return true;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// If no activity can handle the intent, returning true drops the link quietly
				// instead of letting the WebView try to load an unknown scheme.
				if (mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null)
					return true;
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException anf) {
					return true;
				}
				return true;
			} else {
				Utils.showToast(mContext, "您没有开通打开第三方软件的功能");
				return true;
			}
		}
		// http and file links fall through to WebViewClient's default, so the view loads them
		// itself.
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		WebResourceResponse response = null;
		// The lowercased URL is used for the ad check, for the replacement lookup and for the
		// request passed to super.
		url = url.toLowerCase();
		if (ADFilterTool.hasAd(mContext, url)) {
			// An empty response answers the request without fetching the ad.
			return new WebResourceResponse(null, null, null);
		}


		if (AppConfig.getInstance(mContext).isReadResource) {
			String pieces[] = url.split(Utils.getUrldomain(url));
			// If the domain was not found in the URL, or there are no replacements, the request is
			// loaded normally.
			if (pieces.length <= 1 || Constants.replaceMap.size() == 0) {
				response = super.shouldInterceptRequest(view, url);
			} else {
				// Matching images are served with an image/png type and other matches with a
				// text/css type, whatever the asset's real format.
				if (Constants.replaceMap.containsKey(pieces[1]) && Utils.filterImage(url)) {
					try {
						InputStream localCopy = view.getContext().getAssets().open(Constants.replaceMap.get(pieces[1]));
						response = new WebResourceResponse("image/png", "UTF-8", localCopy);
					} catch (IOException e) {
						e.printStackTrace();
						// A missing asset returns null, which lets the WebView fetch the resource
						// from the network.
						return null;
					}
				} else if (Constants.replaceMap.containsKey(pieces[1]) && Utils.filterOther(url)) {
					try {
						InputStream localCopy = view.getContext().getAssets().open(Constants.replaceMap.get(pieces[1]));
						response = new WebResourceResponse("text/css", "UTF-8", localCopy);
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}
			}
			// A key that is in replaceMap but passes neither filter, or a key that is not in the
			// map, leaves response null and loads normally.
			if (response == null) {
				response = super.shouldInterceptRequest(view, url);
			}
		} else {
			response = super.shouldInterceptRequest(view, url);
		}
		return response;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
	}

	private boolean filter(String url) {
		return (url.toLowerCase().contains(".jpg") ||
				url.toLowerCase().contains(".jpeg") ||
				url.toLowerCase().contains(".png") ||
				url.toLowerCase().contains(".css") ||
				url.toLowerCase().contains(".js") ||
				url.toLowerCase().contains(".woff")
		);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (browserClientListener != null) {
			browserClientListener.pageStartedListener((LocalBrowser) view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {//触发页面结束方法
		// Flushes cookies from this page load to storage once it has finished.
		CookieSyncManager.createInstance(view.getContext());
		CookieSyncManager.getInstance().sync();
		// Images may have been held back during loading; they are switched on once the page is
		// done.
		if (!view.getSettings().getLoadsImagesAutomatically()) {
			view.getSettings().setLoadsImagesAutomatically(true);
		}
		if (browserClientListener != null) {
			browserClientListener.pageReadyListener((LocalBrowser) view, url);
		}
		String JS;
		// The description is read only when the finished URL is the recorded main URL.
		if (TextUtils.equals(url, mBrowser.getmOriginalUrl())) {//取description的js。

			// This first load defines descFunction in the page, and the next load calls it and
			// passes the result to getDescription; the definition must run before the call.
			JS = "javascript:function descFunction()" +
					"{var metas=document.getElementsByTagName('meta');" +
					"for(i=0;i<metas.length;i++)" +
					"{if(metas[i].getAttribute('name')=='Description'||metas[i].getAttribute('name')=='description')" +
					"{return metas[i].getAttribute('content');}}return ''}";
			((LocalBrowser) view).loadBaseUrl(JS);
			((LocalBrowser) view).loadBaseUrl("javascript:" + "window.local_telvolio_obj.getDescription(descFunction())");
		}

		// Returns the charset attribute, or the content of the first http-equiv meta, from the
		// first meta tag that has either one; it returns an empty string if none does.
		JS = "javascript:function charsetFunction() {" +
				"var metas=document.getElementsByTagName('meta'); " +
				"for(i=0;i<metas.length;i++) { " +
				"if(metas[i].hasAttribute('charset')){return metas[i].getAttribute('charset');} " +
				"if(metas[i].hasAttribute('http-equiv')){ " +
				"return metas[i].getAttribute('content');" +
				"}" +
				"}" +
				"return '';" + "}";
		((LocalBrowser) view).loadBaseUrl(JS);//调用js接口
		((LocalBrowser) view).loadBaseUrl("javascript:" + "window.local_telvolio_obj.getCharset(charsetFunction())"); //调用js返回结果
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Clears the view's content before the error is reported to the listener.
		view.clearView();
		if (browserClientListener != null) {
			browserClientListener.pageErrorListener((LocalBrowser) view, failingUrl, errorCode);
		}
	}


	@Override
	public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
		// 证书不受信任的页面不加载
		handler.cancel();

	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		// Redirect chains are always allowed to continue, however long they are.
		continueMsg.sendToTarget();
	}
}
