/*
 * A province wheel listener that, on each selection, reloads the city wheel with that province's
 * cities, resets it to the first entry and records both names in shared Ref holders.
 */
package com.solrera.jklm.v.cv

import com.solrera.jklm.bean.service.AreaBean
import com.zyyoona7.wheel.WheelView

import kotlin.jvm.internal.Ref

class CitySelectedListener<T>(
    private val cityWv: WheelView<String>?,
    private val data: Ref.ObjectRef<AreaBean>,
    private val province: Ref.ObjectRef<String>,
    private val city: Ref.ObjectRef<String>
) : WheelView.OnItemSelectedListener<String> {
    override fun onItemSelected(view: WheelView<String>, item: String, position: Int) {
        // position indexes citys directly, so the province wheel's order must match
        // data.element.citys.
        cityWv?.setData(data.element.citys!![position].toCity())
        cityWv?.selectedItemPosition = 0
        province.element = item
        city.element = cityWv?.data!![0]
    }
}
