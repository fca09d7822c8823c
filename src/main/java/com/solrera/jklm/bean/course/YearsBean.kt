/*
 * Holds year strings and turns them into TempBean entries with a selected flag. toYears builds a
 * new list on each call and marks the entries that equal the given year.
 */
package com.solrera.jklm.bean.course

import com.solrera.jklm.bean.BaseBean

/**
 * describe：考试年份
 */
class YearsBean : BaseBean() {
    //年份
    var data: List<String?>? = null
    //临时年份
    var temp: List<TempBean>? = null

    class TempBean {
        //选中
        var selected = false
        private var id: String? = null
        private var name: String? = null
        fun setId(id: String?) {
            this.id = id
        }

        fun getId(): String? {
            return id
        }

        fun setName(name: String?) {
            this.name = name
        }

        fun getName(): String? {
            return name
        }
    }

    fun toYears(selectedYear: String?): List<TempBean> {
        val list: MutableList<TempBean> = ArrayList()
        // A null data list gives an empty list, not null.
        data?.forEach {
            val temp = TempBean()
            // The id and the name both hold the year string. Every entry equal to selectedYear is
            // marked, including duplicates, and a null selectedYear matches only null entries.
            temp.setId(it)
            temp.setName(it)
            //判断选中
            temp.selected = selectedYear == it
            list.add(temp)
        }
        return list
    }
}
