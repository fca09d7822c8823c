/*
 * A wheel listener that writes each selected city name into a shared Ref holder, so the caller can
 * read the latest choice.
 */
package com.solrera.jklm.v.cv

import com.zyyoona7.wheel.WheelView

import kotlin.jvm.internal.Ref

class CityNameListener<T>(private val city: Ref.ObjectRef<String>) : WheelView.OnItemSelectedListener<String> {
    override fun onItemSelected(view: WheelView<String>, item: String, position: Int) {
        city.element = item
    }
}
