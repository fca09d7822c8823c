/*
 * Holds an order's details as mutable fields under one nullable data object: an info record, a
 * list of card records and a money amount. Every field starts as null, zero or false, so any value
 * that is never set keeps that default, and readers must check for it before use.
 */
package com.solrera.jklm.bean.order

import com.solrera.jklm.bean.BaseBean

class OrderInfoBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var info: InfoBean? = null
        var card: List<CardBean>? = null
        /**
         * Set from 0.toFloat(), so it reads 0.0 until assigned; it is numeric, unlike the price
         * fields in InfoBean, which are text.
         */
        var money: Float = 0.toFloat()

        class InfoBean {
            var discount: String? = null
            var validity: Int = 0
            var price: String? = null
            var goods_img: String? = null
            var have: Int = 0
            var p_title: String? = null
            var privilege: Int = 0
            var start_time: String? = null
            var end_time: String? = null
            var current_price: String? = null
            var now_time: Int = 0
            var buy_num: String? = null
            var goods_name: String? = null
            var uid: String? = null
            var discount_price: String? = null
        }

        class CardBean {
            /**
             * This Boolean is nullable but defaults to false rather than null, so it reads null
             * only if null is assigned to it.
             */
            var use: Boolean? = false
            var created_time: String? = null
            var id: String? = null
            var title: String? = null
            var type: String? = null
            var uid: String? = null
            var info_id: String? = null
            var status: String? = null
            var order_id: String? = null
            var valid_end_cn: String? = null
            var valid_start_cn: String? = null
            var use_status: String? = null
            var cut_money: Float = 0.toFloat()
            var valid_live_id: String? = null
            var valid_start: String? = null
            var get_type: String? = null
            var need_money: String? = null
            var valid_goods_id: String? = null
            var send_start: String? = null
            var send_start_cn: String? = null
            var valid_end: String? = null
            var send_end_cn: String? = null
            var send_end: String? = null
        }
    }
}
