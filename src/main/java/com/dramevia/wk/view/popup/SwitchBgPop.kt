/*
 * Shows a small 70x30dp popup with one label that switches the exam background mode, stored under
 * the preference key "EXAM_BG_MODE". The label shows which mode a tap will switch to. The new mode
 * only shows the next time this popup is built.
 */
package com.dramevia.wk.view.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dramevia.wk.R
import razerdp.basepopup.BasePopupWindow
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.natives.utils.ConversionUtil
import win.zwping.plib.natives.utils.EmptyUtil

class SwitchBgPop(context: Context?) :
    BasePopupWindow(context, ConversionUtil.dp2px(70f), ConversionUtil.dp2px(30f)) {
    lateinit var switchTv: TextView

    override fun onCreateContentView(): View? {
        return a(R.layout.pop_switch_bg)
    }

    init {
        a(true)
        b(true)
        c(true)
        switchTv = findViewById<TextView>(R.id.switch_tv)
        // A non-empty stored value means "夜间模式" was saved before, so the label offers "白天模式"; no
        // value offers "夜间模式".
        switchTv.setText(if (EmptyUtil.isNotEmpty(HawkUtil.get<Any>("EXAM_BG_MODE"))) "白天模式" else "夜间模式")
        switchTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Saves the label text itself as the mode value when it reads "夜间模式"; otherwise it
                // deletes the key.
                if (switchTv.getText() == "夜间模式") HawkUtil.put(
                    "EXAM_BG_MODE",
                    switchTv.getText()
                ) else HawkUtil.delete("EXAM_BG_MODE")
                dismiss()
            }
        })
    }
}
