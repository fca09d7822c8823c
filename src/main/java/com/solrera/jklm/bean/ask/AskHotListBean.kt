/*
 * Holds one page of hot questions. Page and perpage describe the paging, and list_info holds the
 * entries.
 */
package com.solrera.jklm.bean.ask

import com.solrera.jklm.bean.BaseBean

class AskHotListBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var page: Int = 0
        var perpage: Int = 0
        var list_info: List<ListInfoBean>? = null

        class ListInfoBean {

            var addtime: String? = null
            /**
             * Unlike AskDeBean, admire is an Int here, with a default of 0.
             */
            var admire: Int = 0
            var answer_content: String? = null
            var goods_title: String? = null
            var had_admire: Int = 0
            var id: String? = null
            var imgs: String? = null
            var title: String? = null
        }

    }

}
