/*
 * Binds a PSeekBar: init only stores the view and returns this binder for chaining; no attributes
 * are read.
 */
package app.widget.binding;

import android.util.AttributeSet;

import win.zwping.code.review.PSeekBar;

/**
 * Description：SeekBar绑定器
 */
public class SeekBarBinder extends app.lib.core.base.BaseBinder<SeekBarBinder, PSeekBar> {


    public SeekBarBinder init(PSeekBar view, AttributeSet attributeSet) {
        this.view = view;
        return this;
    }





}
