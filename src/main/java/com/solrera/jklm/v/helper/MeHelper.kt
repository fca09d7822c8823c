/*
 * Declares callbacks for unread message counts, paged message and card lists, message deletion and
 * profile edits; no logic lives here.
 */
package com.solrera.jklm.v.helper

class MeHelper {
    interface MeFm {
        fun getUnMsgCount()
        fun busLoginSuc()
    }

    /**
     * 消息
     */
    interface Msg {
        /**
         * page is 1 when omitted.
         */
        fun msgList(of: Int, page: Int = 1)
        fun delMsg(id:String)
    }

    interface Cards {
        fun cardList(of: Int, page: Int = 1)
    }

    interface UserInfo {
        fun editNickname()
        fun editHeadPiv()
    }
}
