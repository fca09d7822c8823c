/*
 * The answer nests as data.service.weixin_id and data.service.explain; each level is nullable and
 * stays null when the answer lacks it.
 */
package com.dramevia.wk.model.bean

import com.solrera.jklm.bean.BaseBean

/**
 * The about answer as the other version reads it: the customer service's WeChat id and its explanation.
 */
class AboutBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var service: ServiceBean? = null

        class ServiceBean {
            var weixin_id: String? = null
            var explain: String? = null
        }
    }
}
