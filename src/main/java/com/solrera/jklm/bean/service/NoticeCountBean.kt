/*
 * Carries one Int, data.count, which MeFm shows as a badge only when above 0.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.BaseBean

/**
 * The signed-in user's unread message count (notice unread endpoint).
 */
class NoticeCountBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var count = 0
    }
}
