/**
 * Stand-in for the Weibo SDK's handler types (not served by any registry).
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
