/*
 * A Scroller whose startScroll can be made to finish at once by setting a public zero-duration
 * flag. With no interpolator given, it uses a quintic ease-out curve.
 */
package com.dramevia.wk.view.cus.exam_vp;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class MScroller extends Scroller {

    private final static Interpolator quinticInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Shifting t by 1 gives (t-1)^5 + 1. So t=0 gives 0, t=0.5 gives 0.96875 and t=1 gives
            // 1, which means most of the distance is covered early.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public boolean zeroDuration = false;

    public void setZeroDuration(boolean zeroDuration){
        this.zeroDuration = zeroDuration;
    }

    public MScroller(Context context){
        this(context,quinticInterpolator);
    }

    public MScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if(zeroDuration){
            super.startScroll(startX, startY, dx, dy, 0);
        }else{
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
