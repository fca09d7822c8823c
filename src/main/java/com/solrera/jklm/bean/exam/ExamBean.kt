/*
 * Holds an exam paper response. DataBean has the paper's title, scores and time limit plus a list
 * of ResultBean questions. Each question has its text, images, standard answer and analysis, along
 * with per-attempt fields mode, my_answer and my_time, which start at 0, null and 0. All three
 * classes implement Serializable, so the whole tree can be serialized together.
 */
package com.solrera.jklm.bean.exam

import com.solrera.jklm.bean.BaseBean
import java.io.Serializable

/**
 * 考试
 */
class ExamBean : BaseBean(), Serializable {
    /**
     * 获取的数据
     */
    var data: DataBean? = null

    /**
     * score and mul_single_score are floats that start at 0, while total_score and all_time are
     * strings and need parsing before any arithmetic.
     */
    class DataBean : Serializable {
        /**
         * 试题列表
         */
        var result: List<ResultBean>? = null

        //成绩
        var score = 0f

        //标题
        var title: String? = null

        //总分
        var total_score: String? = null

        //多选单分数单价
        var mul_single_score = 0f

        //需要多少时间
        var all_time: String? = null

        //试题
        class ResultBean : Serializable {
            /**
             * The ids are strings, so matching a question to its exam or parent compares text, not
             * numbers.
             */
            var id //类型id
                    : String? = null
            var exam_id //试卷ID
                    : String? = null
            var parent_id //父级ID
                    : String? = null
            var type_id // 试题类型
                    : String? = null
            var question // 问题
                    : String? = null
            var case_content // 案例内容
                    : String? = null
            /**
             * Both the list and its elements are nullable, so readers must check for a null list
             * and for null entries.
             */
            var question_img // 问题图片
                    : List<String?>? = null
            var answer // 答案
                    : String? = null
            var std_answer // 标准答案
                    : String? = null
            var score // 分数
                    : String? = null
            var analysis //解析
                    : String? = null
            var analysis_img // 解析图片
                    : List<String?>? = null
            var exam_num // 考了多少次
                    : String? = null
            var correct_num // 正确数
                    : String? = null
            var mode // 选择的模式[无][单选][多选][判断]
                    = 0
            var my_answer // 我的答案
                    : String? = null
            /**
             * my_time is a Long that stays 0 until set.
             */
            var my_time // 开始答题时间
                    : Long = 0
        }
    }
}
