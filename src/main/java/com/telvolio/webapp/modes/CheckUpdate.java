package com.telvolio.webapp.modes;

/**
 * EventBus event posted when the first page has finished or failed, asking for an update check.
 */
public class CheckUpdate {

    public final int type;

    public CheckUpdate(int type) {
        this.type = type;
    }
}
