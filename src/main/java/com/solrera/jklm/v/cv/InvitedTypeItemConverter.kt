/*
 * Binds one invite type row: the string item becomes its label, and the list entry at the same
 * adapter position becomes its image resource id. A click dismisses the chooser, stores the
 * position in the view's tag and forwards the view to listener.
 */
package com.solrera.jklm.v.cv

import android.view.View

import com.solrera.jklm.R

import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder

import win.zwping.code.review.PImageView

class InvitedTypeItemConverter<T>(val type: Pop.InvitedType, private val list: List<*>, val listener: View.OnClickListener) : ItemConverter<String> {
    override fun convert(itemHolder: ItemHolder<String>?) {
        itemHolder?.holder()?.apply {
            setText(R.id.ptv, itemHolder?.item())
            // list must line up with the adapter's items by position, and each entry must be a
            // Number, or the cast throws.
            getView<PImageView>(com.dramevia.wk.R.id.piv).displayResourceImage((list[adapterPosition] as Number).toInt())
            itemView.setOnClickListener {
                type.dismiss()
                it.setTag(adapterPosition)
                listener.onClick(it)
            }
        }
    }
}
