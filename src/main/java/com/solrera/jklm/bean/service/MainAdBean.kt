/*
 * Holds one ad record under data.result: content, image links, a jump id and type, start, end and
 * add times, state flags and an area id.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.find.MainFind1Bean

class MainAdBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var result: ResultBean? = null

        class ResultBean {

            var id: String? = null
            var content: String? = null
            var jump_id: String? = null
            var button_image: String? = null
            var add_time: String? = null
            var start_time: String? = null
            var end_time: String? = null
            var state: String? = null
            /**
             * Reuses the query type nested in MainFind1Bean, so any change there also changes the
             * shape of this field.
             */
            var query: MainFind1Bean.DataBean.QueryBean? = null
            var image: String? = null
            var jump_type: String? = null
            var area_id: String? = null
            var button_state: String? = null
        }
    }
}
