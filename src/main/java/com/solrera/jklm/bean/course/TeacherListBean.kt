/*
 * Builds lists of choice entries and holds a chosen filter combination. apply wraps each string as
 * a DataBean whose id and name are both that string, and coupon returns a fixed two-entry list.
 * SelectDataBean is compared field by field with isEqual and counts as active through isSelect.
 * Each call builds a fresh list, so no state is shared between calls.
 */
package com.solrera.jklm.bean.course

import com.solrera.jklm.bean.BaseBean
import lib.core.common.util.StringUtils
import java.io.Serializable

class TeacherListBean : BaseBean(), Serializable {
    /**
     * 获取列表
     */
    var data: List<DataBean?>? = null

    /**
     * 应用数据
     */
    fun apply(list: List<String>?): List<DataBean>? {
        // A null input returns null rather than an empty list, so callers must handle both cases;
        // an empty input gives an empty list.
        if (list == null) {
            return null
        }
        val temp: MutableList<DataBean> = ArrayList()
        for (s in list) {
            val bean = DataBean()
            bean.uid = s
            // The name repeats the id, so "2020" gives uid "2020" and teacher_name "2020", with
            // select left false.
            bean.teacher_name = s
            temp.add(bean)
        }
        return temp
    }

    /**
     * 优惠券
     */
    fun coupon(): List<DataBean> {
        val list: MutableList<DataBean> = ArrayList()
        val limit = DataBean()
        // The ids "1" and "2" are fixed, and a new list with new entries is made on every call.
        limit.uid = "1"
        limit.teacher_name = "限时优惠"
        list.add(limit)
        val coupon = DataBean()
        coupon.uid = "2"
        coupon.teacher_name = "优惠券"
        list.add(coupon)
        return list
    }

    class DataBean : Serializable {
        var uid //老师ID
                : String? = null
        var teacher_name // 老师名称
                : String? = null
        var select // 是否选中
                = false
    }

    /**
     * 已选择的数据
     */
    class SelectDataBean {
        var teacherId // 老师id
                : String? = null
        var coupon // 优惠券
                : String? = null
        var year // 年份
                : String? = null
        var min // 最小
                = 0
        var max // 最大
                = 0

        fun isEqual(bean: SelectDataBean?): Boolean {
            if (bean == null) {
                return false
            }
            // Strings are compared by value with ==, so two null fields count as equal.
            return bean.teacherId == teacherId && bean.coupon == coupon && bean.year == year && bean.min == min && bean.max == max
        }

        fun isSelect(): Boolean {
            // True if StringUtils.isAnyNotEmpty accepts the three strings or either bound is
            // nonzero, so min 0 with max 50 alone still counts as selected.
            return StringUtils.isAnyNotEmpty(teacherId, coupon, year) || min != 0 || max != 0
        }
    }
}
