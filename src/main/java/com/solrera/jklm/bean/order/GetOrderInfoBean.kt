/*
 * Describes one order as a flat set of nullable properties under BaseBean's data. Most values,
 * including amounts and counts, are strings, so any arithmetic must parse them first.
 */
package com.solrera.jklm.bean.order

import com.solrera.jklm.bean.BaseBean

/**
 * 创建订单成功，返回订单信息
 */
class GetOrderInfoBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var id: String? = null
        /**
         * pay_time, agent_id, real_price, real_amount, pay_type, trade_no and card_id are typed
         * Any?, so readers must check their runtime type before use.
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
        /**
         * created_time_cn is a separate string next to created_time, and neither is derived from
         * the other here.
         */
        var created_time: String? = null
        var created_time_cn: String? = null
    }
}
