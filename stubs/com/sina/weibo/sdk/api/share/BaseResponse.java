/**
 * Stand-in for the Weibo SDK's share response (not served by any registry): 0 success, 1 cancel, 2 fail.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
}
