/*
 * Builds the left drawer from the left-menu config. onCreateView inflates one row per configured
 * item, and bindRow styles each row, taking the item's own values first and the menu-wide values
 * when the item's are empty, through or. bindRow also stores the item as the tag of the row's
 * clickable content view. The fragment is the click listener of every row, so onClick reads the
 * item back from that tag. Items with a url post it on the default EventBus as a plain String; the
 * rest close the drawer through MainActivity and pass their function flag to its web fragment.
 */
package com.telvolio.webapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.uiconfig.LeftConfig;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SelectorUtils;

import de.greenrobot.event.EventBus;

/**
 * The left drawer menu: one row per left item of layout_config; a row opens its url or runs its function.
 */
public class MenuLeftFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.screen_menu_left, container, false);
        LinearLayout menu = root.findViewById(R.id.leftMenuItems);
        LeftConfig config = AppConfig.getInstance(getContext()).layoutConfig.getLeftConfig();
        for (LayoutItem item : config.getItems()) {
            // Inflating against menu with attachToRoot false gives the row the menu's layout
            // params while bindRow styles it before addView. Rows keep the order of
            // config.getItems(), and an empty list leaves the menu empty.
            View row = inflater.inflate(R.layout.screen_menu_left_item, menu, false);
            bindRow(row, config, item);
            menu.addView(row);
        }
        return root;
    }

    private void bindRow(View row, LeftConfig config, LayoutItem item) {
        View content = row.findViewById(R.id.leftItemContent);
        // onClick casts this tag back to LayoutItem. The listener sits on the content view rather
        // than the whole row, so only a tap on that view acts.
        content.setTag(item);
        content.setOnClickListener(this);
        // A background selector is set only when a normal colour exists, and the press colour
        // falls back to it. For example, normal "#FFFFFF" with no press colour gives a row that
        // does not change when pressed. Both must be strings Color.parseColor reads.
        if (!TextUtils.isEmpty(config.getItemNormalColor())) {
            content.setBackgroundDrawable(SelectorUtils.generatorDrawableState(Color.parseColor(config.getItemNormalColor()),
                    Color.parseColor(or(config.getItemPressColor(), config.getItemNormalColor()))));
        }

        ImageView icon = row.findViewById(R.id.leftIcon);
        // Style 3 or an empty normal icon hides the icon with GONE. Otherwise the pressed icon
        // falls back to the normal one.
        if (item.getStyle() == 3 || TextUtils.isEmpty(item.getIconNormal())) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageDrawable(SelectorUtils.generatorDrawableState(getContext(), item.getIconNormal(),
                    or(item.getIconPress(), item.getIconNormal())));
        }

        TextView name = row.findViewById(R.id.leftName);
        // Style 2 hides the name with INVISIBLE rather than GONE, so the name keeps its space in
        // the row.
        if (item.getStyle() == 2) {
            name.setVisibility(View.INVISIBLE);
        } else {
            name.setText(item.getName());
            // Text colour is applied only when the menu has a normal text colour; the press colour
            // is passed as it is, even when empty.
            if (!TextUtils.isEmpty(config.getTextNormalColor())) {
                name.setTextColor(SelectorUtils.createColorStateList(config.getTextNormalColor(), config.getTextPressColor()));
            }
            // The item's size wins over the menu's: item "" and menu "16" gives 16. The value goes
            // through Float.parseFloat and setTextSize's default unit, sp.
            String textSize = or(item.getTextSize(), config.getTextSize());
            if (!TextUtils.isEmpty(textSize)) {
                name.setTextSize(Float.parseFloat(textSize));
            }
            // The compare is exact and case-sensitive; any other value keeps the gravity from the
            // layout.
            if ("center".equals(item.getTextLocation())) {
                name.setGravity(Gravity.CENTER);
            } else if ("right".equals(item.getTextLocation())) {
                name.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }

        ImageView arrow = row.findViewById(R.id.leftArrow);
        // The item's icon wins over the menu's. A value containing "http" anywhere is loaded by
        // Glide as a URL; any other is looked up as a mipmap name.
        String rightIcon = or(item.getRightIcon(), config.getRightIcon());
        if (TextUtils.isEmpty(rightIcon)) {
            arrow.setVisibility(View.GONE);
        } else if (rightIcon.contains("http")) {
            Glide.with(getContext()).load(rightIcon).into(arrow);
        } else {
            arrow.setImageResource(ResourcesUtil.getMipmapId(getContext(), rightIcon));
        }

        View divider = row.findViewById(R.id.leftDivider);
        // The item's divider colour wins over the menu's; empty in both hides the divider.
        String dividerColor = or(item.getDivider(), config.getDivider());
        if (TextUtils.isEmpty(dividerColor)) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setBackgroundColor(Color.parseColor(dividerColor));
        }
    }

    /**
     * Returns fallback when value is null or empty, so or(null, "x") is "x" and or("", null) is
     * null. This is why callers test the result with isEmpty again.
     */
    private static String or(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    @Override
    public void onClick(View v) {
        LayoutItem item = (LayoutItem) v.getTag();
        if (!TextUtils.isEmpty(item.getUrl())) {
            //WebFragment关闭侧边栏并加载地址
            EventBus.getDefault().post(item.getUrl());
        } else {
            // The host must be MainActivity. The drawer is closed before the function runs.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.closeLeftMenu();
            mainActivity.getWebFragment().getFunction(item.getFunctionFlag());
        }
    }
}
