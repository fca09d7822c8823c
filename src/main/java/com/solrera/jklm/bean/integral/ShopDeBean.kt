/*
 * Detail response for one exchangeable item, with the item's own fields, a delivery address and a
 * web page URL nested under data.
 */
package com.solrera.jklm.bean.integral

import com.solrera.jklm.bean.BaseBean
import java.io.Serializable

/**
 * 商品兑换详情
 */
class ShopDeBean : BaseBean(), Serializable {


    /**
     * Java serialization walks this whole tree, so any new nested field type must also implement
     * Serializable, or writing the object fails.
     */
    var data: DataBean? = null

    /**
     * Serializable, and so are ResultBean and AddressBean below.
     */
    class DataBean : Serializable {

        var result: ResultBean? = null
        var address: AddressBean? = null
        var h5_url: String? = null

        class ResultBean : Serializable {

            var id: String? = null
            var name: String? = null
            var rank: String? = null
            var photo: String? = null
            var type: String? = null
            var money: String? = null
            var content: String? = null
            var valid_start: String? = null
            var valid_end: String? = null
            var declare: String? = null
            /**
             * Counts and prices here are strings, like coin and num below, so parse them before
             * comparing.
             */
            var use_num: String? = null
            var coin: String? = null
            var status: String? = null
            var num: String? = null
            var card_info_id: String? = null
        }

        /**
         * Serializable, like ResultBean.
         */
        class AddressBean : Serializable {

            /**
             * Delivery contact details: province, city, name, phone and street address.
             */
            var prov: String? = null
            var city: String? = null
            var name: String? = null
            var phone: String? = null
            var addr: String? = null
        }
    }
}
