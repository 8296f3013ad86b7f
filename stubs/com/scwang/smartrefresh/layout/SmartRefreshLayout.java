/**
 * Stand-in for SmartRefreshLayout (not served by any registry): the served SwipeRefreshLayout, whose content is the
 * browser; releasing a pull-down calls OnRefreshListener.onRefresh(this).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private com.scwang.smartrefresh.layout.listener.OnRefreshListener listener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * SwipeRefreshLayout takes its first child as the content, so the header goes last and the browser is the content.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ClassicsHeader) {
                bringChildToFront(getChildAt(i));
                break;
            }
        }
    }

    public void setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener as soon as the released pull starts the refresh (SwipeRefreshLayout's own listener would wait
     * for the spinner's animation to end).
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        if (!wasRefreshing && isRefreshing() && listener != null) {
            listener.onRefresh(this);
        }
        return handled;
    }

    /**
     * The success flag is ignored here, unlike SmartRefreshLayout, which uses it to show the
     * header's success or failure state.
     */
    public void finishRefresh(boolean success) {
        setRefreshing(false);
    }
}
