/** Stand-in for SmartRefreshLayout's OnRefreshListener (not served by any registry): called on pull-down. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
