/*
 * Holds a list of orders. Each item repeats most of GetOrderInfoBean's order fields, drops
 * created_time_cn, and adds order_expiry_time and goods_img. The item class is declared
 * separately, so a change to one class does not carry over to the other.
 */
package com.solrera.jklm.bean.order

import com.solrera.jklm.bean.BaseBean

class MyOrderBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {
        /**
         * Null when unset, which callers should treat apart from an empty list.
         */
        var list_info: List<ListInfoBean>? = null

        class ListInfoBean {

            var id: String? = null
            /**
             * Properties typed Any? have no fixed runtime type here and must be checked before
             * use.
             */
            var pay_time: Any? = null
            var order_num: String? = null
            var agent_id: Any? = null
            var uid: String? = null
            var order_status: String? = null
            var agent_count: String? = null
            var teacher_uid: String? = null
            var teacher_money: String? = null
            var teacher_count: String? = null
            var message: String? = null
            var real_price: Any? = null
            var goods_id: String? = null
            var goods_name: String? = null
            var real_amount: Any? = null
            /**
             * Amounts and prices are strings, so they must be parsed before comparing or summing.
             */
            var order_amount: String? = null
            var due_amount: String? = null
            var price: String? = null
            var agent_money: String? = null
            var pay_type: Any? = null
            var order_id: String? = null
            var buy_uid: String? = null
            var buy_type: String? = null
            var order_type: String? = null
            var trade_no: Any? = null
            var card_id: Any? = null
            var type: String? = null
            var expiry_time: String? = null
            var created_time: String? = null
            var order_expiry_time: String? = null
            var goods_img: String? = null
        }
    }
}
