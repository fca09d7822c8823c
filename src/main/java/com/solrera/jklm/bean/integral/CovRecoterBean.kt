/*
 * Paged response of redeemed items, each with a title, photo, validity end, creation time and
 * quantity.
 */
package com.solrera.jklm.bean.integral

import com.solrera.jklm.bean.BaseBean

/**
 * 兑换纪录
 */
class CovRecoterBean : BaseBean() {


    var data: DataBean? = null

    class DataBean {

        /**
         * Page size and total count used to page through result.
         */
        var per_page: Int = 0
        var total: Int = 0
        var result: List<ResultBean>? = null

        class ResultBean {

            var id: String? = null
            var title: String? = null
            var photo: String? = null
            var valid_end: String? = null
            var created_time: String? = null
            /**
             * Days remaining, held as an Int, unlike the string date fields.
             */
            var days_end: Int = 0
            var num: String? = null
            var shop_type:String? = null    //1:优惠券 2:实物
        }
    }
}
