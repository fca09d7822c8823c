package com.solrera.jklm.bean.exam

import com.solrera.jklm.bean.BaseBean

/**
 * 收藏试题
 */
class CollectionExamBean : BaseBean() {
    /**
     * 获取列表
     */
    var data: DataBean? = null

    /**
     * Paged result wrapper; per_page defaults to 0 when absent.
     */
    class DataBean {
        /**
         * 列表
         */
        var result: List<ResultBean?>? = null
        var per_page = 0

        class ResultBean {
            /**
             * id : 1
             * title : 试卷名称
             * kind_id : 科目ID
             * num : 题数
             * score : 得分
             * year : 用年份做【0】，用金额做【1】，用时间【1】
             * all_time : 需要多少时间
             * total_score : 总分
             * use_num : 需要多少人做
             * add_time : 加入时间
             */
            var id: String? = null
            /**
             * Numeric fields such as num, score and total_score arrive as strings and need parsing
             * before arithmetic.
             */
            var title: String? = null
            var kind_id: String? = null
            var num: String? = null
            var score: String? = null
            /**
             * Per the field notes, both 1 codes for amount and time are identical, so year alone
             * may not tell them apart.
             */
            var year: String? = null
            var all_time: String? = null
            var total_score: String? = null
            var use_num: String? = null
            var add_time: String? = null
        }

    }
}
