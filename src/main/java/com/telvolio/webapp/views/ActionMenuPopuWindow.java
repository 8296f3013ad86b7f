/*
 * Builds a pop-up list with one centered, padded text row per LayoutItem, each row tagged with its
 * item and clicked through this window. A click either posts the item's URL on the default
 * EventBus or has the main activity's web fragment run the item's function, then closes the
 * pop-up.
 */
package com.telvolio.webapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * A bottom tab's pop-up sub-menu, as wide as one tab; an entry opens its url or runs its function.
 */
public class ActionMenuPopuWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Kept for onClick, which casts it to MainActivity; with a context of any other type, a click
     * on a function entry throws ClassCastException.
     */
    private Context context;

    public ActionMenuPopuWindow(Context context, List<LayoutItem> bottomMenu, int bottomTabCount) {
        super(context);
        this.context = context;
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        int padding = Utils.dip2px(context, 12);
        for (LayoutItem item : bottomMenu) {
            TextView entry = new TextView(context);
            entry.setText(item.getName());
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(padding, padding, padding, padding);
            entry.setTag(item);
            entry.setOnClickListener(this);
            menu.addView(entry);
        }
        setContentView(menu);
        // This is one tab's width, by integer division of the screen width: 1080 px over 4 tabs
        // gives 270. A tab count of zero throws ArithmeticException.
        setWidth(context.getResources().getDisplayMetrics().widthPixels / bottomTabCount);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        LayoutItem item = (LayoutItem) v.getTag();
        // TextUtils.isEmpty counts both null and an empty URL as empty, so such entries fall
        // through to the function call.
        if (!TextUtils.isEmpty(item.getUrl())) {
            EventBus.getDefault().post(item.getUrl());
        } else {
            ((MainActivity) context).getWebFragment().getFunction(item.getBtnFunction());
        }
        // Runs after either branch, so every click closes the pop-up.
        dismiss();
    }
}
