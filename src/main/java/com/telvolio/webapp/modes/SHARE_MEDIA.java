package com.telvolio.webapp.modes;

/**
 * Share platforms; a page names one by its constant name, in any case.
 */
public enum SHARE_MEDIA {
    /**
     * Renaming a constant changes the name that pages must send.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
