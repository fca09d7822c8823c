/*
 * Keeps the picker's confirm button tied to the latest wheel selection by replacing its click
 * listener on every selection.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.view.View
import com.solrera.jklm.R
import com.zyyoona7.wheel.WheelView

class WheelPickItemSelectedListener<T>(
    val pick: Pop.WheelPick,
    val list: List<String>,
    val context: Context?,
    val defaultTxt: CharSequence?,
    val lis: View.OnClickListener?
) : WheelView.OnItemSelectedListener<String> {

    override fun onItemSelected(wheelView: WheelView<String>, data: String?, p2: Int) {
        // Until the first selection the confirm view keeps whatever listener it had; if
        // confirm_ptv is missing, this does nothing.
        pick.findViewById<View>(R.id.confirm_ptv)?.setOnClickListener(
            WheelPickConfirmListener(
                this,
                data
            )
        )
    }
}
