/*
 * A seek bar listener that passes every progress value, whether set by the user or by code,
 * straight to the window brightness; touch start and stop do nothing.
 */
package com.solrera.jklm.v.cv

import android.view.Window
import android.widget.SeekBar

import j.a.a.e.BrightnessUtils

class NewsSetSeekBarListener(private val window: Window) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        BrightnessUtils.setBrightness(window, progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
