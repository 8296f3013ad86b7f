package com.telvolio.webapp.modes;

/**
 * A sign-in request from the page (JSON keys platform, forwardurl, callbackMethod); a key left out stays "".
 */
public class LoginItem {

    /**
     * The "" defaults let callers use these without null checks. An empty platform matches no
     * platform.
     */
    public String platform = "";
    public String forwardurl = "";
    public String callbackMethod = "";
}
