/*
 * A ViewPager that jumps at once when moving more than one page and scrolls normally to a
 * neighbouring page. It does this by toggling the zero-duration flag of the MScroller taken from a
 * ScrollerProvider built in the constructor.
 */
package com.dramevia.wk.view.cus.exam_vp;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;

public class SuperViewPager extends ViewPager {

    private ScrollerProvider scrollerProvider;

    public SuperViewPager(Context context) {
        this(context,null);
    }

    public SuperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        scrollerProvider = new ScrollerProvider(this);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        MScroller scroller = scrollerProvider.getScroller();
        // Example: from page 0 to page 3 the gap is 3, so the flag is set for this call only and
        // cleared afterwards. From page 2 to page 3 the flag is explicitly cleared.
        if(Math.abs(getCurrentItem()-item)>1){
            scroller.setZeroDuration(true);
            super.setCurrentItem(item, smoothScroll);
            scroller.setZeroDuration(false);
        }else{
            scroller.setZeroDuration(false);
            super.setCurrentItem(item, smoothScroll);
        }
    }
}
