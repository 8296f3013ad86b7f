/*
 * Builds javascript: URLs that run inside the page and call back into native code through the
 * objects the browsers register, chiefly local_telvolio_obj and webToNavite. Scripts are either
 * returned or held as string constants for callers to post, or sent straight through
 * postJsInWebView. postJsInWebView picks the local or X5 browser by Utils.isLocalWebview.
 */
package com.telvolio.webapp.browser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.utils.Utils;

public class JavaScriptUtils {


    //用于获取网页描述
    public static String getDescription(){
        // Sends the content of the first meta tag named Description or description to the native
        // getDescription method, or an empty string when no such tag exists; the early return
        // stops a second call.
        return "javascript:(!function(){" +
                "var metas=document.getElementsByTagName('meta');" +
                "for(i=0;i<metas.length;i++){" +
                    "if(metas[i].getAttribute('name')=='Description'||metas[i].getAttribute('name')=='description'){" +
                        "window.local_telvolio_obj.getDescription(metas[i].getAttribute('content'));" +
                        "return;" +
                    "}" +
                "}" +
                "window.local_telvolio_obj.getDescription('');" +
        "}())";
    }

    public static void injectJSFile(Context context,ViewGroup webView, String fileName) {

        // The page decodes this text with window.atob, so Utils.injectScriptFile must return the
        // script Base64-encoded.
        String js = Utils.injectScriptFile(context, fileName);

        // The decoded script is appended under head as an inline script element, so it runs once
        // when it is added.
        String data = "javascript:" +
                "(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    "script.innerHTML = window.atob('" + js + "');" +
                "parent.appendChild(script)" +
                "})()";

        postJsInWebView(context,webView,data);

    }

    public static void postJsInWebView(Context context, ViewGroup webview, String js){
        // The cast follows Utils.isLocalWebview, so the view must be a LocalBrowser when that
        // returns true and an X5Browser otherwise, else a ClassCastException is thrown.
        if(Utils.isLocalWebview(context)){
            ((LocalBrowser)webview).postJs(js);
        }else{
            ((X5Browser)webview).postJs(js);
        }
    }



    public static String callbackFunction(@NonNull final String functionName,@Nullable final String value) {
        String func = functionName;
        // A null or empty value gives a call with no arguments, e.g. onBack().
        if (TextUtils.isEmpty(value)) {
            func = func + "()";
        } else {
            // Backslashes are escaped first so the escapes added for quotes and line breaks are
            // not doubled; e.g. value it's gives functionName('it\'s').
            func = func + "('" + value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "')";
        }

        // The function is called on window only when eval of its name yields a function; if eval
        // throws, as for an undefined name, the same call is tried on each iframe's contentWindow.
        String javascript = "javascript:" +
                "(!function(){" +
                "try{" +
                "if(typeof (eval(" + functionName + ")) == 'function'){" +
                "window." + func +
                "}" +
                "}catch(e){" +
                "var iframes = document.getElementsByTagName('iframe');" +
                "for (var i = 0; i < iframes.length; i++) {" +
                "iframes[i].contentWindow." + func +
                "}" +
                "}" +
                "}())";

        return javascript;
    }

    /*
    视频播放器
     */
    public static String videoJS =
            "javascript:(!function(){" +
                "var videoTags = document.getElementsByTagName('video');" +
                "console.log('video lenght::::'+videoTags.length); " +
                "for( var i = 0; i < videoTags.length; i++ ){" +
                    "videoTags[i].onplay=function(){" +
                        "this.autoplay=false;" +
                        "this.pause();" +
                        "window.local_telvolio_obj.openVideo(this.currentSrc,document.title);" +
                    "};" +
                "}" +
        "}())";

    /**
     * Sends the inner HTML of the first BSLTitle and BSLContent elements and the src of the first
     * BSLimg to webToNavite.onWebShareInfo, or three empty strings if any of them is missing.
     */
    public static final String innerHtmlShare = "javascript:(!function(){" +
            "var imageUrlClass = document.getElementsByClassName('BSLimg')[0];" +
            "var titleClass = document.getElementsByClassName('BSLTitle')[0];" +
            "var contentClass = document.getElementsByClassName('BSLContent')[0];" +
            "if(imageUrlClass != undefined && titleClass != undefined && contentClass != undefined){" +
            "   javascript:window.webToNavite.onWebShareInfo(titleClass.innerHTML,contentClass.innerHTML,imageUrlClass.src);" +
            "   }else{" +
            "javascript:window.webToNavite.onWebShareInfo('','','')" +
            "}" +
            "}())";

    /*
    JQueryVersion
    */
    public static final String isJQuery =
            "javascript:(!function(){" +
            "       if (typeof jQuery != 'undefined') {" +
            "        console.log($.fn.jquery);" +
            "       }" +
            "   }" +
            "())";

    /*
    aSiteImageClick
    */
    public static final String imageClick = "javascript:(function () {" +
            "var objs = document.getElementsByTagName('img');" +
            "for (var i = 0; i < objs.length; i++) {" +
            "var className = objs[i].getAttribute('class');" +
            "if (className !=null && className.indexOf('bslImgClick')>=0){" +
            "objs[i].onclick=function(){ window.local_telvolio_obj.openImage(this.src);}" +
            "} " +
            "}" +
            "})()";

    /*
    查看图片链接
    */
    public static final String showImage =
            " javascript:(function () {" +
            "            var objs = document.getElementsByTagName('img');" +
            "            for (var i = 0; i < objs.length; i++) {" +
            "                var className = objs[i].getAttribute('class');" +
            "                if (className !=null && className.indexOf('bslImgClick')>=0){" +
            "                    javascript: local_telvolio_obj.readImageUrl(objs[i].src);" +
            "                }" +
            "            }" +
            "        })()";
}
