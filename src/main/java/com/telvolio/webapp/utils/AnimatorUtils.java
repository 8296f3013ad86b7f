/*
 * Animates a view's layout height over a 300 ms duration, either from a given height down to 0 and
 * then GONE, or from 0 up to a given height after making it VISIBLE. Each frame writes the
 * animated int into the view's LayoutParams and requests a new layout, so the view must already
 * have LayoutParams from its parent when either method is called.
 */
package com.telvolio.webapp.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 导航栏、底部菜单的收起与展开动画(改变高度)
 */
public class AnimatorUtils {
    private static final long DURATION = 300;

    /**
     * 高度收到0后隐藏, rootView 随之重新布局
     */
    public static void viewHide(final View target, final View rootView, int height) {
        ValueAnimator animator = ValueAnimator.ofInt(height, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast holds because ofInt produces Integer animated values.
                target.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                target.requestLayout();
                // Laying out the root on every frame lets sibling views move into the space freed
                // as the target shrinks.
                rootView.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                target.setVisibility(View.GONE);
                //GONE 的控件不再布局, 高度须在此归0
                target.setBottom(target.getTop());
            }
        });
        animator.setDuration(DURATION).start();
    }

    /**
     * 显示后高度从0展开到height
     */
    public static void viewShow(final View target, int height) {
        // Height is zeroed before VISIBLE so the first laid-out frame starts from zero rather than
        // the previous height.
        target.getLayoutParams().height = 0;
        target.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                target.requestLayout();
            }
        });
        animator.setDuration(DURATION).start();
    }
}
