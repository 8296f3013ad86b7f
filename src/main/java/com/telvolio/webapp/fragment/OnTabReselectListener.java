package com.telvolio.webapp.fragment;

/**
 * A tab's fragment told that its tab was chosen again.
 */
public interface OnTabReselectListener {

    /**
     * Called when the already selected tab is chosen again.
     */
    void onTabReselect();
}
