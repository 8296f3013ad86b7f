/*
 * A WebView built on the com.tencent.smtt (X5) library, set up in initBrowser for JavaScript,
 * zoom, storage, geolocation and a composed user agent, and wired to its own X5BrowserClient,
 * X5BrowserChromeClient and X5DownloadListener. loadUrl records the address in mOriginalUrl, while
 * loadBaseUrl loads without recording it, so injected javascript: URLs leave the recorded page
 * address alone. Touch dispatch reports vertical drag distance to a WebTouchLisetner, and when
 * AppConfig.isSwipe is "1" it maps horizontal swipes to back and forward. Pages reach native code
 * through the JavaScript interfaces local_telvolio_obj and webToNavite.
 */
package com.telvolio.webapp.browser.x5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.ActivityResult;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.browser.WebJsToNative;
import com.telvolio.webapp.browser.download.X5DownloadListener;
import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;
import com.telvolio.webapp.browser.listeners.WebTouchLisetner;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;
import com.tencent.open.utils.ThreadManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 自定义的WebView
 */
public class X5Browser extends WebView {
	/**
	 * Field initializers run after the super constructor and before initBrowser, so getContext()
	 * is already available here.
	 */
	public final ActivityResult activityResult = new ActivityResult(
			getContext());
	public ValueCallback<Uri[]> mUploadCallback;
	public ValueCallback<Uri> mUploadMessage;
	public boolean isQRCodeJSCallbakc;
	/**
	 * mPointerId and startYY are captured on ACTION_DOWN; startYY is the base for the drag deltas
	 * reported on move and cancel.
	 */
	int mPointerId;
	float startYY;
	/**
	 * 最近一次通过loadUrl加载的地址
	 */
	private String mOriginalUrl;

	public String getmOriginalUrl() {
		return mOriginalUrl;
	}

	public void setmOriginalUrl(String mOriginalUrl) {
		this.mOriginalUrl = mOriginalUrl;
	}

	public X5BrowserClient x5BrowserClient;

	public X5Browser(Context context) {
		super(context);
		// Every constructor stores the context before initBrowser, because onKeyDown and
		// dispatchTouchEvent later read this field.
		this.context = context;
		initBrowser(context, null);
	}

	public X5Browser(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initBrowser(context, attrs);
	}

	public X5Browser(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initBrowser(context, attrs);
	}

	public X5Browser(Context context, AttributeSet attributeSet, int defStyleAttr,
	                 boolean privateBrowsing) {
		super(context, attributeSet, defStyleAttr, privateBrowsing);
		this.context = context;
		initBrowser(context, attributeSet);
	}

	public X5BrowserChromeClient x5BrowserChromeClient;
	public Context context;
	/**
	 * Still null when initBrowser builds the chrome client, so the client gets the real container
	 * only through setVideoFullView.
	 */
	private FrameLayout mVideo_fullView;// 全屏时视频加载view
	public MainApplication application = null;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rebuilds the height spec from its own size and mode, so the measurement passed to super
		// is unchanged.
		int heightsize = MeasureSpec.getSize(heightMeasureSpec);
		int heightmode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpec_new = MeasureSpec.makeMeasureSpec(heightsize, heightmode);
		super.onMeasure(widthMeasureSpec, heightSpec_new);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		long time = System.currentTimeMillis();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	public int top;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Keeps the latest vertical scroll offset in the public top field.
		top = t;
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
		// The address is recorded after the load request is issued.
		mOriginalUrl = url;
	}

	/**
	 * Loads the URL without changing mOriginalUrl, which is used for injected javascript: calls.
	 */
	public void loadBaseUrl(String url) {
		super.loadUrl(url);
	}

	public void initBrowser(Context context, AttributeSet attrs) {
		// The application object must be a MainApplication, or this cast throws.
		application = (MainApplication) context.getApplicationContext();
		WebSettings websettings = getSettings();
		websettings.setJavaScriptEnabled(true);// 允许使用js
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许使用js打开window.open
		websettings.setSupportMultipleWindows(false);// 不支持多窗口
		websettings.setSupportZoom(true);// 设置是否支持缩放
		websettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
		websettings.setDisplayZoomControls(false); // 设置不使用默认的缩放控件
		// 是否保存表单数据默认值true
		websettings.setSavePassword(true);
		websettings.setSaveFormData(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			websettings.setMediaPlaybackRequiresUserGesture(false);// 播放音频，多媒体需要用户手动？设置为false为可自动播放

		}
		// On versions older than JELLY_BEAN_MR2, the interfaces that the system may register by
		// default are removed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			removeJavascriptInterface("searchBoxJavaBridge_");
			removeJavascriptInterface("accessibility");
			removeJavascriptInterface("accessibilityTraversal");
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(context);
		}
		// Sets the first cache mode from the current network state before the remaining storage
		// settings are applied.
		cacheControl(true);
		websettings.setAllowFileAccess(true); // 允许访问文件
		websettings.setDomStorageEnabled(true);
		// 应用程序缓存API的最大尺寸
		websettings.setAppCacheMaxSize(1024 * 1024 * 20);
		// 设置定位数据库路径
		websettings.setGeolocationDatabasePath(getContext()
				.getDir("database", Context.MODE_PRIVATE).getPath());
		// 设置开启定位功能
		websettings.setGeolocationEnabled(true);
		// 启用插件
		websettings.setPluginState(WebSettings.PluginState.ON);
		// 设置渲染优先级
		websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 适应pad显示和pc显示
		websettings.setLoadWithOverviewMode(true);
		websettings.setUseWideViewPort(true);
		websettings
				.setAllowUniversalAccessFromFileURLs(false);
		// 判断API
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 支持图片的自动打开
			websettings.setLoadsImagesAutomatically(true);
		} else {
			websettings.setLoadsImagesAutomatically(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 混合内容兼容模式: HTTPS页面可显示HTTP图片等资源, 不执行HTTP脚本
			websettings.setMixedContentMode(2);
		}
		// For example, a base agent "X" becomes "X bsl/1.0", and with type "1" it becomes "X
		// bsl/1.0 MicroMessenger/5.0.1".
		String ua = websettings.getUserAgentString();
		ua += " bsl/1.0";

		websettings.setUserAgent(ua);

		if (AppConfig.getInstance(context).userAgentType.equals("1")) {
			ua += " MicroMessenger/5.0.1";
			websettings.setUserAgentString(ua);
		} else if (AppConfig.getInstance(context).userAgentType.equals("2")) {
			ResourcesUtil.getStringId(context,
					"CustomUA");
			String customUA = AppConfig.getInstance(context).CustomUA;
			// An empty custom agent keeps the " bsl/1.0" suffix only.
			if (!TextUtils.isEmpty(customUA)) {
				ua += " " + customUA;
				websettings.setUserAgentString(ua);
			}
		}

		websettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// The clients are created after all settings, and they receive this browser so their
		// callbacks can reach it.
		x5BrowserClient = new X5BrowserClient(this);

		setWebViewClient(x5BrowserClient);
		x5BrowserChromeClient = new X5BrowserChromeClient(this,
				mVideo_fullView);
		setWebChromeClient(x5BrowserChromeClient);
		setDownloadListener(new X5DownloadListener(context));
	}

	/**
	 * 注册JS回调接口
	 *
	 * @param jsCallback
	 */
	public void setBridge(Activity context, WebViewJavaScripteCallback jsCallback) {
		// Page scripts call into the Bridge through window.local_telvolio_obj.
		this.addJavascriptInterface(new Bridge(context, this, jsCallback),
				"local_telvolio_obj");
	}

	/**
	 * 注册JS调用原生的接口
	 *
	 * @param jsToNativeCallback
	 */
	public void setJsToNavite(Activity context, WebJsToNativeCallback jsToNativeCallback) {
		// Page scripts reach WebJsToNative through window.webToNavite.
		this.addJavascriptInterface(new WebJsToNative(jsToNativeCallback),
				"webToNavite");
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean state;
		// When history exists, Back navigates back; inside MainActivity the key is still passed to
		// super, and anywhere else it is consumed here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.canGoBack()) {
			this.goBack();
			if (context instanceof MainActivity) {
				return super.onKeyDown(keyCode, event);
			} else {
				state = true;
			}
		} else {
			state = super.onKeyDown(keyCode, event);
		}

		return state;
	}

	public void setVideoFullView(FrameLayout video_fullView) {
		this.mVideo_fullView = video_fullView;
		// x5BrowserChromeClient is always set by initBrowser in every constructor, so it is
		// non-null here.
		x5BrowserChromeClient.setVideoFullView(video_fullView);
	}

	/**
	 * All steps share one try block, so an exception in any step is logged and the steps after it
	 * are skipped.
	 */
	public static void clearCacheFolder(Context context) {
		try {
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
			context.getExternalCacheDir().delete();
			Utils.clearApplicationData(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With caching on, the mode is LOAD_DEFAULT when isNetworkAvailable returns a non-zero value
	 * and cache-only otherwise; with caching off, the network is always used. Each call also turns
	 * file access, app cache and database storage on again.
	 */
	public void cacheControl(boolean isCache) {
		WebSettings settings = getSettings();
		if (isCache) {
			if (Utils.isNetworkAvailable(getContext()) != 0) {
				settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			} else {
				settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
			}
		} else {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);// 启用应用程序的缓存API。
		settings.setDatabaseEnabled(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				startYY = ev.getY();
				// 多指触碰时获取第一个进行滚动判断
				mPointerId = ev.getPointerId(0);
				break;
			case MotionEvent.ACTION_MOVE:
				// A positive delta means the finger moved down; for example, down at y=100 and
				// move to y=160 reports 60.
				float deltYY = ev.getY() - startYY;
				if (webTouchLisetner != null) {
					webTouchLisetner.onTouchMoveWithCancel(deltYY, false);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel reports the last delta with the flag set to true, so the listener can
				// end its drag handling.
				deltYY = ev.getY() - startYY;
				if (webTouchLisetner != null) {
					webTouchLisetner.onTouchMoveWithCancel(deltYY, true);
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;

		}
		// While isSwipe is "1", each dispatched event installs a new OnTouchListener; startX and
		// startY are fields, so the press position survives across these listener instances.
		if (AppConfig.getInstance(context).isSwipe
				.equals("1")) {
			setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							startX = (int) event.getX();
							startY = (int) event.getY();
							break;
						case MotionEvent.ACTION_UP:
							int endX = (int) event.getX();
							int endY = (int) event.getY();
							// A swipe counts only when its horizontal distance beats its vertical
							// drift; for example, down at (100,200) and up at (300,230) gives 200
							// > 30 and goes back.
							if (endX > startX && canGoBack()
									&& endX - startX > Math.abs(startY - endY)) {
								goBack();
							} else if (endX < startX && canGoForward()
									&& startX - endX > Math.abs(startY - endY)) {
								goForward();
							}
							break;

						default:
							break;
					}
					// Returning false lets the WebView still handle every touch for scrolling and
					// clicks.
					return false;
				}
			});
		}
		// Every event is forwarded to the WebView whether or not the swipe listener is installed.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {



		return super.onTouchEvent(event);
	}

	private int startX, startY;

	public void setWebTouchLisetner(WebTouchLisetner webTouchLisetner) {
		this.webTouchLisetner = webTouchLisetner;
	}

	private WebTouchLisetner webTouchLisetner;

	public void setBrowserLisetner(X5BrowserClientListener lisetner) {
		// x5BrowserClient is set in initBrowser; the null check only guards calls made before
		// that.
		if (x5BrowserClient != null) {
			x5BrowserClient.setX5BrowserClientListener(lisetner);
		}
	}

	public void setBrowserChromeClientListener(X5ChromeClientListener listener) {
		if (x5BrowserChromeClient != null) {
			x5BrowserChromeClient.setX5ChromeClientListener(listener);
		}
	}

	public X5BrowserChromeClient getX5BrowserChromeClient() {
		return this.x5BrowserChromeClient;
	}
	public void postJs(final String js){
		// Posting to the main handler lets JavaScript be run from any thread; on KITKAT and later
		// it is evaluated with no result callback, and on older versions it is loaded through
		// loadBaseUrl, so mOriginalUrl stays the same.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					evaluateJavascript(js, null);
				} else {
					X5Browser.this.loadBaseUrl(js);
				}
			}
		});
	}
}
