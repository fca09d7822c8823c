package com.solrera.jklm.bean.exam

import com.solrera.jklm.bean.BaseBean

/**
 * 已考试列表
 */
class ComplateExamListBean : BaseBean() {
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
        var result: List<ResultBean>? = null
        var per_page = 0

        class ResultBean {
            /**
             * id : 1
             * title : 试卷名称
             * direction_id :  方向ID
             * profession_id : 职称id
             * type : 实战【0】还原【1】分类【2】
             * year : 用年份做【0】，用金额做【1】，用时间【1】
             * exam_id : 试卷id
             * total_score : 总分
             * num : 题数
             * kind_id : 科目ID
             * score : 得分
             * finished_rate: 100,
             * finished : 完成题数
             * null_ids : 未答
             * wrong_ids : 错题
             * half_ids : 半残
             * right_ids : 答对
             * quet_score: ,//正确率
             * uid: 用户id
             * all_time : 需要多少时间
             * use_num : 需要多少人做
             * create_time : 提交时间
             */
            var id: String? = null
            var title: String? = null
            var direction_id: String? = null
            var profession_id: String? = null
            /**
             * Holds the code 0, 1 or 2 for the kinds listed above, as a string.
             */
            var type: String? = null
            var year: String? = null
            var exam_id: String? = null
            var total_score: String? = null
            /**
             * Unlike the other counters, num is an Int and finished_rate a Double, so they default
             * to 0 rather than null.
             */
            var num = 0
            var kind_id: String? = null
            var score: String? = null
            var quet_score: String? = null
            var uid: String? = null
            var all_time: String? = null
            var use_num: String? = null
            var create_time: String? = null
            var finished: String? = null
            var finished_rate = 0.0
            /**
             * The four id fields are strings, not lists, so any splitting is left to callers.
             */
            var null_ids: String? = null
            var wrong_ids: String? = null
            var half_ids: String? = null
            var right_ids: String? = null
            var answer: String? = null
            /**
             * Nullable but default false; a null may still appear after deserialization.
             */
            var top: Boolean? = false
            var bottom: Boolean? = false


        }

    }
}
