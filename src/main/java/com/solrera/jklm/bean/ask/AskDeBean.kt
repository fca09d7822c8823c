/*
 * Holds a question-and-answer detail response, where data pairs one question with one answer. All
 * fields are mutable and set after construction.
 */
package com.solrera.jklm.bean.ask

import com.solrera.jklm.bean.BaseBean

class AskDeBean : BaseBean() {

    /**
     * Null until set, so check it before reading answer or question.
     */
    var data: DataBean? = null

    class DataBean {

        var answer: AnswerBean? = null
        var question: QuestionBean? = null

        class AnswerBean {

            /**
             * Most fields, including counts such as admire, are nullable strings.
             */
            var addtime: String? = null
            var admire: String? = null
            var avatars: String? = null
            var content: String? = null
            /**
             * Int with a default of 0, so a missing value reads as 0 rather than null.
             */
            var had_admire: Int = 0
            var id: String? = null
            var imgs: String? = null
            var oss: String? = null
            var username: String? = null
            var teacher_id: String? = null
            /** 1 when the user follows the answering teacher, as had_admire carries the like. */
            var had_watch: Int = 0
        }

        class QuestionBean {

            var addtime: String? = null
            var admire: String? = null
            var content: String? = null
            var goods_title: String? = null
            var id: String? = null
            var imgs: String? = null
            var oss: String? = null
            var title: String? = null
            var username: String? = null
        }

    }

}
