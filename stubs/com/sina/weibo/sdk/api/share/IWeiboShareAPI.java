/**
 * Stand-in for the Weibo SDK's share API (not served by any registry): the type alone. There is no Weibo app here,
 * so nothing implements it and ShareManage keeps it null.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
