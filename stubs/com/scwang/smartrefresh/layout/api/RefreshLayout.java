/** Stand-in for SmartRefreshLayout's RefreshLayout (not served by any registry): the layout handed to onRefresh. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
