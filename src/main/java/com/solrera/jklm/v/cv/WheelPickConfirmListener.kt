/*
 * On confirm, stores the selected string as the view's content description before forwarding the
 * click to the parent's listener, then dismisses the picker.
 */
package com.solrera.jklm.v.cv

import android.view.View

class WheelPickConfirmListener(
    val parent: WheelPickItemSelectedListener<*>,
    val data: String?
) : View.OnClickListener {

    override fun onClick(v: View) {
        v.setContentDescription(data)
        parent.lis?.onClick(v)
        parent.pick.dismiss()
    }
}
