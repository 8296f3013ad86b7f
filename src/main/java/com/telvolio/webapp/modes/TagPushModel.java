package com.telvolio.webapp.modes;

import java.util.List;

/**
 * Push tags the page asks to register, and the JS callback for the result.
 */
public class TagPushModel {

    private List<String> tag;
    private String callbackMethod;

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public TagPushModel(List<String> tag, String callbackMethod) {
        this.tag = tag;
        this.callbackMethod = callbackMethod;
    }

    public List<String> getTag() {
        return tag;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }
}
