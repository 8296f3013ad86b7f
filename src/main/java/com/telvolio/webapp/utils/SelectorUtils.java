/*
 * Builds state-dependent colors and drawables in which pressed, selected or checked shows one look
 * and any other state shows the normal look. Local icons are resolved as mipmap resources and
 * applied at once. Names containing "http" go through Glide and fill the drawable asynchronously
 * after it has been returned. Every builder lists the specific states before the empty fallback,
 * because Android uses the first spec that matches the view's state.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class SelectorUtils {


    @CheckResult
    public static ColorStateList createColorStateList(int normal, int checked) {
        // Colors pair with states by index: the first three (pressed, selected, checked) use the
        // checked color. The last, empty spec matches any state, so it must stay last.
        final int[] colors = new int[]{checked, checked, checked, normal};
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        return new ColorStateList(states, colors);
    }

    @CheckResult
    public static ColorStateList createColorStateList(@NonNull String normal, String checked) {
        // parseColor throws IllegalArgumentException for an unparseable string. An empty checked
        // string reuses the normal color, so "#FF0000" and "" give red in every state.
        int normalColor = Color.parseColor(normal);
        int checkedColor = TextUtils.isEmpty(checked) ? normalColor : Color.parseColor(checked);
        return createColorStateList(normalColor, checkedColor);
    }


    @Deprecated
    @CheckResult
    public static StateListDrawable createSelector(Context context, String srcNormal, String srcChecked) {
        // Returned immediately and still empty; each Glide callback adds one state and
        // invalidates, so the view redraws as images arrive.
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // Bounds are a 30dp square converted to pixels for this context.
        stateListDrawable.setBounds(0, 0, Utils.dip2px(context, 30), Utils.dip2px(context, 30));
        Glide.with(context).load(srcNormal).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // whichever image loads first, the normal one matches only where no checked image applies
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_pressed, -android.R.attr.state_selected}, resource);
                stateListDrawable.invalidateSelf();
            }
        });
        // The checked image is loaded three times, once per state, and each load adds its own
        // single-state spec.
        Glide.with(context).load(srcChecked).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, resource);
                stateListDrawable.invalidateSelf();
            }
        });
        Glide.with(context).load(srcChecked).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, resource);
                stateListDrawable.invalidateSelf();
            }
        });
        Glide.with(context).load(srcChecked).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, resource);
                stateListDrawable.invalidateSelf();
            }
        });
        return stateListDrawable;
    }


    public static StateListDrawable generatorDrawableState(Context context, String norIcon, String checkedIcon) {
        StateListDrawable stateListDrawable;
        // If either name contains "http", both go through Glide. Both names must be non-null,
        // since contains is called on each.
        if (norIcon.contains("http") || checkedIcon.contains("http")) {
            stateListDrawable = createSelector(context, norIcon, checkedIcon);
        } else {
            stateListDrawable = new StateListDrawable();
            // Both names are looked up by name as mipmap resources.
            Drawable defDrawable = ContextCompat.getDrawable(context, ResourcesUtil.getMipmapId(context, norIcon));
            Drawable checkDrawable = ContextCompat.getDrawable(context, ResourcesUtil.getMipmapId(context, checkedIcon));

            // If either icon cannot be loaded, the method returns null rather than a partial
            // selector, so callers must handle null.
            if (defDrawable != null && checkDrawable != null) {
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, checkDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, checkDrawable);
                stateListDrawable.addState(new int[]{}, defDrawable);
            } else {
                stateListDrawable = null;
            }
        }
        return stateListDrawable;
    }

    @CheckResult
    public static StateListDrawable generatorDrawableState(int norColor, int checkedColor) {
        // Same state order as the color list: checked, pressed and selected show the checked
        // color, and anything else shows the normal one.
        StateListDrawable state = new StateListDrawable();
        ColorDrawable norDrawable = new ColorDrawable();
        norDrawable.setColor(norColor);
        ColorDrawable checkedDrawable = new ColorDrawable();
        checkedDrawable.setColor(checkedColor);

        state.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        state.addState(new int[]{android.R.attr.state_pressed}, checkedDrawable);
        state.addState(new int[]{android.R.attr.state_selected}, checkedDrawable);
        state.addState(new int[]{}, norDrawable);
        return state;
    }
}
