/*
 * Serializable result of a successful exchange, holding the item name, coin cost, usage process,
 * time and expiry both as days and as text.
 */
package com.solrera.jklm.bean.integral

import com.solrera.jklm.bean.BaseBean
import java.io.Serializable

class ShopCovSucBean: BaseBean(), Serializable {

    var data: DataBean? = null

    class DataBean: Serializable {

        var name: String? = null
        var coin: String? = null
        var use_process: String? = null
        var time: String? = null
        var end_days: Int = 0
        var end_day: String? = null
        var id: Int = 0
    }
}
