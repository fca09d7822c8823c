/*
 * Holds the major-selection data: navigation entries, regions and professions, where each
 * profession owns a mutable list of DirectionBean. Every nested type here is Serializable, so a
 * DataBean and its lists can be serialized together. ProfessionBean.initMajor has to run before a
 * direction's major_id, major_name and selected are meaningful. It copies the profession's id and
 * name into each direction and marks the selected direction. The match is either against a passed
 * id or against the string stored in Prefs under "jdoe_direction".
 */
package com.solrera.jklm.bean.main

import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.service.CommTypeBean
import core.lib.app.Prefs as SpUtil
import java.io.Serializable

/**
 * Describe:专业选择Bean
 */
class SelectMajorBean : BaseBean() {

    var data: DataBean? = null

    class DataBean : Serializable {
        /**
         * Typed as CommTypeBean.DataBean.AreaBean, which is a different type from the AreaBean
         * nested in this class.
         */
        var curAreaBean: CommTypeBean.DataBean.AreaBean? = null//仅用于区域
        var navigate: List<NavigateBean>? = null//导航栏
        var area: List<AreaBean>? = null//大区
        var profession: List<ProfessionBean>? = null//专业

        /**
         * Serializable, so navigate and area are kept when DataBean is serialized.
         */
        class NavigateBean : Serializable {
            var key = 0
            var name: String? = null

            /**
             * 背景选中
             */
            var bg_select = false
        }

        class AreaBean : Serializable {
            var area_id: String? = null
            var area_name: String? = null
            var id: String? = null
            /**
             * A single string, not a list, so callers must split or parse it themselves.
             */
            var profession_list: String? = null

            //可为空
            var rank: String? = null
        }

        class ProfessionBean : Serializable {

            var activate_icon: String? = null
            /**
             * Mutable because initMajor writes into its elements and callers may edit the list.
             */
            var direction: MutableList<DirectionBean>? = null
            var icon: String? = null
            var id: String? = null
            var name: String? = null
            var sort: String? = null
            var type: String? = null

            /**
             * 初始化
             */
            fun initMajor(majorId: String? = null): ProfessionBean {
                // Does nothing when direction is null; otherwise each direction gets this
                // profession's id and name, overwriting any earlier values.
                direction?.forEach {
                    it.major_id = id
                    it.major_name = name
                    // With no majorId, the saved "jdoe_direction" value decides. If it equals
                    // "12", only the direction whose id is "12" becomes selected and every other
                    // one is cleared.
                    it.selected = if (majorId == null) {
                        SpUtil.getString("jdoe_direction") == it.id
                    } else {
                        // A passed majorId is matched against each direction's id, so it picks a
                        // direction, not a profession.
                        majorId == it.id
                    }
                }
                // Returns the same instance so the call can be chained, for example inside a map
                // over professions.
                return this
            }

            class DirectionBean : Serializable {
                var activate_icon: String? = null
                var full_name: String? = null
                var icon: String? = null
                var id: String? = null
                var name: String? = null
                var price: String? = null
                var profession_id: String? = null
                var sort: String? = null
                var student_expires: String? = null
                var student_price: String? = null
                var type: String? = null
                var validity: String? = null

                //专业
                var major_id: String? = null
                /**
                 * major_id and major_name are set only by initMajor; before it runs they stay
                 * null.
                 */
                var major_name: String? = null

                /**
                 * 选中
                 */
                var selected = false
            }
        }
    }
}
