/*
 * A centered text line with 30-pixel top and bottom padding and a fixed default text. setMessage
 * replaces the text and returns the view for chaining.
 */
package com.dramevia.wk.view.cus

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * The list's last row once every page is in.
 */
class FooterView(context: Context) : AppCompatTextView(context) {
    init {
        gravity = Gravity.CENTER
        setPadding(0, 30, 0, 30)
        text = "已全部加载"
    }

    fun setMessage(message: CharSequence): FooterView = apply { text = message }
}
