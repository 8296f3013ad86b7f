/**
 * Stand-in for the float-window library (not served by any registry): the float window is not rebuilt, so show
 * draws nothing; stopMonkServer stops its service.
 */
package com.momo.fw;

import android.content.Context;
import android.content.Intent;

import com.momo.fw.service.FloatMonkService;

public class FloatActionController {

    private static final FloatActionController INSTANCE = new FloatActionController();

    public static FloatActionController getInstance() {
        return INSTANCE;
    }

    public void show() {
    }

    public void stopMonkServer(Context context) {
        context.stopService(new Intent(context, FloatMonkService.class));
    }
}
