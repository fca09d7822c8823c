/*
 * Holds an exam result and merges it into an ExamBean. The outer apply passes the nested data to
 * DataBean.apply, which copies time, scores and title, clears answers equal to "0", and replaces
 * the exam's question list with the result's list. The outer data, the exam's data and qustion
 * must all be non-null, or the !! calls throw.
 */
package com.solrera.jklm.bean.exam

import com.solrera.jklm.bean.BaseBean

class ExamResultBean : BaseBean() {

    var data: DataBean? = null
    /**
     * Mutates the same bean that was passed in and returns it, so the call can be chained.
     */
    fun apply(bean:ExamBean): ExamBean{
        data!!.apply(bean.data!!)
        return bean
    }

    class DataBean {

        var all_time: String? = null
        var total_score: String? = null
        var title: String? = null
        var score: Float = 0.toFloat()
        var mul_single_score: Float = 0.toFloat()
        var qustion: List<ExamBean.DataBean.ResultBean>? = null

        // Copies the result onto the exam; an answer of "0" counts as unanswered
        internal fun apply(bean: ExamBean.DataBean) {
            bean.all_time = all_time
            bean.total_score = total_score
            bean.title = title
            bean.score = score
            bean.mul_single_score = mul_single_score
            for (item in qustion!!) {
                if (item.my_answer == "0") {
                    item.my_answer = null
                }
            }
            // Assigns the list reference itself, so the exam and this result share the same item
            // objects, including the answers cleared above.
            bean.result = qustion
        }


        class QustionBean {

            var id: String? = null
            var type_id: String? = null
            var exam_id: String? = null
            var exam_num: String? = null
            var parent_id: String? = null
            var question: String? = null
            var answer: String? = null
            var analysis: String? = null
            var analysis_img: List<*>? = null
            var score: String? = null
            var std_answer: String? = null
            var correct_num: String? = null
            var my_answer: String? = null
            var my_result: String? = null
            var my_score: String? = null
            var my_time: String? = null
            var question_img: List<*>? = null
            var case_content: String? = null
            var rank: Int = 0

        }
    }
}
