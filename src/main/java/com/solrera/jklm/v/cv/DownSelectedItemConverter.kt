/*
 * Binds one string into a dropdown row's text view and marks the row selected when the string
 * equals the select value given at construction.
 */
package com.solrera.jklm.v.cv

import com.solrera.jklm.R

import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder

import win.zwping.code.review.PTextView

class DownSelectedItemConverter<T>(private val select: String) : ItemConverter<String> {
    override fun convert(itemHolder: ItemHolder<String>?) {
        itemHolder?.holder()
            ?.setText(R.id.ptv, itemHolder?.item())
        itemHolder?.holder()?.getView<PTextView>(R.id.ptv)?.isSelected = select == itemHolder?.item()
    }
}
