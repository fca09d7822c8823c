/*
 * Holds option lists under data: areas, professions each with its directions, years and exams,
 * plus a single ad_url string. Each area works out an index letter from its name on every read,
 * and professions and directions carry a select flag that starts false.
 */
package com.solrera.jklm.bean.service

import common.text.pinyin.FirstLetterUtil
import com.solrera.jklm.bean.BaseBean

class CommTypeBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var area: List<AreaBean>? = null
        var profession: List<ProfessionBean>? = null
        var year: List<String>? = null
        var exam: List<ExamBean>? = null
        var ad_url:String? = null

        class ExamBean{
            var key=0
            var value:String? =null
        }

        class ProfessionBean {
            //是否选中
            var select: Boolean? = false

            var direction: List<DirectionBean>? = null
            var icon: String? = null
            var activate_icon: String? = null
            var id: String? = null
            var name: String? = null
            var sort: String? = null

            class DirectionBean {
                //是否选中
                var select: Boolean? = false
                var full_name: String? = null
                var icon: String? = null
                var activate_icon: String? = null
                var id: String? = null
                var name: String? = null
                var sort: String? = null
                var type: String? = null
                var profession_id: String? = null
            }
        }
        class AreaBean {
            var area_id: String? = null
            var area_name: String? = null
            var rank: String? = null
            var id: String? = null
            /**
             * Not stored, so each read recomputes it. An area_name of 重庆 returns C directly, and
             * any other name goes to FirstLetterUtil.getFirstLetter. A null area_name throws on
             * that path because of the non-null assertion.
             */
            val index: String
                get() {
                    //兼容中文的重
                    return if ("重庆" == area_name) "C" else FirstLetterUtil.getFirstLetter(area_name!!)
                }
        }
    }
}
