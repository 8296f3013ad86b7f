/**
 * Stand-in for the Weibo SDK's share API (not served by any registry): hands the Weibo app's answer, delivered to
 * the activity as a new Intent, to the response.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
