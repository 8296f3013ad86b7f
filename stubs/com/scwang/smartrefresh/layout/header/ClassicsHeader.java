/**
 * Stand-in for SmartRefreshLayout's ClassicsHeader (not served by any registry): a plain view inside the
 * SmartRefreshLayout, which shows the SwipeRefreshLayout spinner instead; it is never measured, so it takes no room.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

public class ClassicsHeader extends View {

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colours the spinner's background.
     */
    public void setPrimaryColor(int color) {
        ((SwipeRefreshLayout) getParent()).setProgressBackgroundColorSchemeColor(color);
    }
}
