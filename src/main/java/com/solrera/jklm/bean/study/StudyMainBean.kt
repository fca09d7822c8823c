/*
 * Holds a parsed study summary. The nullable data block has one record and a list of top_record
 * entries. The record holds today, total and keep figures, and each of these is a pair of unit and
 * value strings.
 */
package com.solrera.jklm.bean.study

import com.solrera.jklm.bean.BaseBean

class StudyMainBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {

        var record: RecordBean? = null
        var top_record: List<TopRecordBean>? = null

        /**
         * The numeric fields start at zero rather than null. The unit and value strings in the
         * record start null.
         */
        class TopRecordBean {
            var total_time: Float? = 0F
            var key: Float? = 0F
            var time: Long? = 0
        }

        class RecordBean {

            var today: TodayBean? = null
            var total: TotalBean? = null
            var keep: KeepBean? = null

            class TodayBean {
                var unit: String? = null
                var value: String? = null
            }

            class TotalBean {
                var unit: String? = null
                var value: String? = null
            }

            class KeepBean {
                var unit: String? = null
                var value: String? = null
            }
        }
    }
}
