/*
 * Only the direction entry holds fields; DataBean adds none of its own.
 */
package com.dramevia.wk.model.bean.main

import com.solrera.jklm.bean.BaseBean
import java.io.Serializable

/**
 * The other version's chosen course: its directions, each one row of BiblePop (selected when it is the shown one).
 */
class SelectCourseBean : BaseBean() {

    class DataBean {

        /**
         * Serializable, so an entry can go in a Bundle. Because direction_name defaults to null,
         * an entry can also be built with no arguments.
         */
        class CourseDirectionBean(var direction_name: String? = null) : Serializable {
            var direction_id: String? = null
            /**
             * Starts null rather than false and is reached only through getSelect and setSelect.
             */
            private var select: Boolean? = null

            fun getSelect(): Boolean? = select
            fun setSelect(select: Boolean?) {
                this.select = select
            }
        }
    }
}
