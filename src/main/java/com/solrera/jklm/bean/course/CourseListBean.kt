/*
 * Holds one page of a course list response together with the filter options that come with it:
 * course types, sort orders, directions and a set of extra filter values. The to*List methods turn
 * each option list into a list of strings. The *Screening methods return the first option whose
 * use flag is true. Those use flags, plus the more object, are the shared selection state: the
 * screening methods read it and clearScreening resets it.
 */
package com.solrera.jklm.bean.course

import com.solrera.jklm.bean.BaseBean
import lib.core.common.util.StringUtils
import core.lib.app.Prefs as ConfigUtils

/** 课程列表Bean */
class CourseListBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {
        var pages: Int = 0
        var total: Int = 0
        var more: MoreBean? = null
        var course_type: List<CourseTypeBean>? = null
        var sort: List<SortBean>? = null
        var direction: List<DirectionBean>? = null
        var list_info: List<ListInfoBean>? = null

        /**
         * Maps each course type to its name in order, and a null name becomes an empty string. A
         * null course_type gives an empty list, so the result's indices match course_type one to
         * one.
         */
        fun toClassesList(): MutableList<String> {
            val xList = ArrayList<String>()
            course_type?.forEach { bean ->
                xList.add(bean.name ?: "")
            }
            return xList
        }

        /**
         * Works like toClassesList but reads each sort option's value, not its key; for example,
         * values "A" and null give ["A", ""].
         */
        fun toSortList(): MutableList<String> {
            val xList = ArrayList<String>()
            sort?.forEach { bean ->
                xList.add(bean.value ?: "")
            }
            return xList
        }

        /** 只保留已缓存的专业方向及 type 为 1 的方向 */
        fun toDirectionList(): MutableList<String> {
            val xList = ArrayList<String>()
            // Directions are kept when their id equals the cached "jdoe_direction" value or their
            // type is "1"; the result is filtered, so its indices no longer line up with
            // direction.
            val directionId = ConfigUtils.getString("jdoe_direction")
            direction?.filter { it.id == directionId || it.type == "1" }?.forEach { bean ->
                xList.add(bean.name ?: "")
            }
            // Empty when direction is null or no entry passes the filter.
            return xList
        }

        /** 获取已选择的考试分类 */
        fun classesScreening(): CourseTypeBean? {
            course_type?.forEach { bean ->
                if (bean.use) return bean
            }
            return null
        }

        /** 获取已选择的课程排序 */
        fun sortScreening(): SortBean? {
            // Applies the same first-flagged rule to sort.
            sort?.forEach { bean ->
                if (bean.use) return bean
            }
            return null
        }

        /** 获取已选的专业方向 */
        fun directionScreening(): DirectionBean? {
            // Applies the same first-flagged rule to direction, without the filter used by
            // toDirectionList, so it can return a direction that is missing from that list.
            direction?.forEach { bean ->
                if (bean.use) return bean
            }
            return null
        }

        /** 未设置任何更多筛选条件时返回 null */
        fun moreScreening(): MoreBean? {
            if (more == null) return null
            // more counts as unset only when StringUtils.isAllEmpty holds for coupons_id and year
            // and both min and max are 0; for example, min = 0 with max = 100 keeps it.
            if (StringUtils.isAllEmpty(more!!.coupons_id, more!!.year) && more!!.min == 0 && more!!.max == 0) return null
            return more
        }

        /**
         * Afterwards every screening method returns null, because all use flags on the three
         * option lists become false and more is dropped.
         */
        fun clearScreening() {
            sort?.forEach { bean -> bean.use = false }
            course_type?.forEach { bean -> bean.use = false }
            direction?.forEach { bean -> bean.use = false }
            this.more = null
        }

        /**
         * moreScreening treats min and max of 0 as no value set.
         */
        class MoreBean {
            var coupons_id: String? = null
            var year: String? = null
            var min: Int = 0
            var max: Int = 0
        }

        class CourseTypeBean {
            var id: String? = null
            var category: String? = null
            var name: String? = null
            var sort: Any? = null
            var profession_id: String? = null
            /**
             * This is the selection flag read by classesScreening and cleared by clearScreening.
             */
            var use: Boolean = false
        }

        class SortBean {
            var key: String? = null
            var value: String? = null
            /**
             * This is the selection flag read by sortScreening and cleared by clearScreening.
             */
            var use: Boolean = false
        }

        class DirectionBean {
            var id: String? = null
            var name: String? = null
            var full_name: String? = null
            var icon: String? = null
            var activate_icon: String? = null
            var price: String? = null
            var student_price: String? = null
            var student_expires: String? = null
            var type: String? = null
            var validity: String? = null
            var profession_id: String? = null
            var sort: String? = null
            /**
             * This is the selection flag read by directionScreening and cleared by clearScreening.
             */
            var use: Boolean = false
        }

        class ListInfoBean {
            var id: String? = null
            var title: String? = null
            var cover: String? = null
            var price: String? = null
            /**
             * A Double here, while price in the same row is a String.
             */
            var current_price: Double = 0.toDouble()
            var video_num: String? = null
            var p_title: String? = null
            var expire: Int = 0
            var buy_num: String? = null
            var profession_id: String? = null
            var org_name: String? = null
            var privilege: Int = 0
            var teacher_name: String? = null
            var profession_name: String? = null
            var avatars: String? = null
            var direction_id: String? = null
        }
    }
}
