/*
 * Swaps the pager's scroller by reflection once, in the constructor, and keeps that MScroller for
 * callers.
 */
package com.dramevia.wk.view.cus.exam_vp;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Puts an MScroller in place of the pager's own scroller (ViewPager keeps it in the private field
 * mScroller) and hands it out, so SuperViewPager can make a jump land at once.
 */
public class ScrollerProvider {

    private final MScroller scroller;

    public ScrollerProvider(ViewPager pager) {
        scroller = new MScroller(pager.getContext());
        try {
            // The field is looked up by name. If it is missing or inaccessible, the constructor
            // throws IllegalStateException rather than leaving the pager on its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, scroller);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public MScroller getScroller() {
        return scroller;
    }
}
