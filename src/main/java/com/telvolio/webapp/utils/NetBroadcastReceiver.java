/*
 * On each broadcast it computes the current network type with NetUtil and passes its display name
 * to the listener given through setListeners, which has to be set before the first broadcast is
 * received.
 */
package com.telvolio.webapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvolio.webapp.browser.listeners.NetChangeListeners;

/**
 * 网络变化监听, 把当前网络类型交给页面
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * 与 Bridge.getNetType 相同的名称, 下标为 NetUtil.getNetworkState 的值
     */
    private static final String[] TYPES = {"未连接", "wifi", "2G", "3G", "4G", "未知网络"};

    private NetChangeListeners listeners;

    public void setListeners(NetChangeListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getNetworkState returns 0 to 5, all inside the six-entry array; e.g. an LTE connection
        // gives 4 and the name "4G".
        listeners.onNetType(TYPES[NetUtil.getNetworkState(context)]);
    }
}
