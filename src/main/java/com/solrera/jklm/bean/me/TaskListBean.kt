/*
 * Maps the sign-in task answer: today's sign-in state, rank and streak plus the sign rules in
 * data, and the tasks in result.
 */
package com.solrera.jklm.bean.me

import com.solrera.jklm.bean.BaseBean

/**
 * Describe: 签到任务Bean (sign-in state and the task list)
 */
class TaskListBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {
        var result: MutableList<ResultBean>? = null
        // the points of each of the six sign-in days
        var sign_rule: MutableList<String>? = null
        // "0" when today is not signed in yet
        var if_sign: String? = null
        // today's rank among those signed in
        var sign_level: Int = 0
        // days signed in in a row
        var sign_days: Int = 0

        /**
         * One task; finish, finish_counts and counts are Ints starting at 0, while num and
         * work_type stay strings.
         */
        class ResultBean {
            var id: String? = null
            var title: String? = null
            var icon: String? = null
            var num: String? = null
            var work_type: String? = null
            var finish: Int = 0
            var finish_counts: Int = 0
            var counts: Int = 0
        }
    }
}
