/*
 * Holds my_num and my_correct_num as Ints that default to 0, plus easy_wrong as a nullable string.
 */
package com.solrera.jklm.bean.exam

import com.solrera.jklm.bean.BaseBean

class TopicStatisticBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var my_num: Int = 0
        var my_correct_num: Int = 0
        var easy_wrong: String? = null
    }
}
