package com.telvolio.webapp.browser;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the activity results that WebFragment does not handle itself (its default case).
 * Nothing in the app waits on those results, so they end here.
 */
public class ActivityResult {

    /**
     * The context is not kept.
     */
    public ActivityResult(Context context) {
    }

    /**
     * Every request code, result and intent is accepted and dropped.
     */
    public void run(int requestCode, int resultCode, Intent data) {
    }
}
