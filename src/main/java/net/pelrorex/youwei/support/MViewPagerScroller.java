/*
 * Replaces a ViewPager's private scroller with this one through reflection. Every scroll the pager
 * starts then runs for mScrollDuration with a decelerating curve, whatever duration the pager asks
 * for. The duration can be changed before or after installing.
 */
package net.pelrorex.youwei.support;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller that gives a ViewPager's page changes a fixed duration; initViewPagerScroll puts it
 * in place of the pager's own scroller.
 */
public class MViewPagerScroller extends Scroller {
    /**
     * In milliseconds; applies to both startScroll overloads.
     */
    private int mScrollDuration = 250;

    public MViewPagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the pager computes is discarded so every page change takes the same time.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // Reaches the pager's private "mScroller" field. If the field is missing or cannot be
            // set, the exception is only printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
