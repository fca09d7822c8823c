/*
 * Holds a two-level label/value tree, where each entry in citys has children, and turns one level
 * into a list of its labels.
 */
package com.solrera.jklm.bean.service

class AreaBean {
    var citys: List<CitysBean>? = null
    fun toProvince(): List<String> {

        val mList = arrayListOf<String>()
        // Throws if citys is null; a null label becomes "", which keeps one entry per element in
        // order.
        for (bean in citys!!) {
            mList.add(bean.label ?: "")
        }
        return mList
    }

    class CitysBean {
        var label: String? = null
        var value: String? = null
        var children: List<ChildrenBean>? = null

        fun toCity(): List<String> {

            val mList = arrayListOf<String>()
            // The same rules apply to children.
            for (bean in children!!) {
                mList.add(bean.label ?: "")
            }
            return mList
        }

        class ChildrenBean {
            var label: String? = null
            var value: String? = null
        }
    }
}
