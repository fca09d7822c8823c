/*
 * Holds invitation details under data: a URL, the invited and reward counts, how many more are
 * needed with the pending reward, the reward levels and the list of invited users.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.BaseBean

class InvitedRegisterBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var invited_url: String? = null
        var invited_num = 0
        var reward_num = 0
        var need_more: NeedMoreBean? = null
        var level: List<LevelBean>? = null
        var invited_list: List<InvitedListBean>? = null

        class NeedMoreBean {

            var num = 0
            var will_reward: String? = null
        }

        class LevelBean {

            /**
             * Unlike the Int num in NeedMoreBean, this num is a String.
             */
            var num: String? = null
            var reward: String? = null
        }

        class InvitedListBean {

            var avatars: String? = null
            var username: String? = null
            var uid: String? = null
            var reward: String? = null
        }
    }
}
