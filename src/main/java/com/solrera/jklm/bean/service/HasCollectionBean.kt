/*
 * Holds one collect count under data, which defaults to 0.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.BaseBean

class HasCollectionBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var collect = 0
    }
}
