package com.solrera.jklm.v.helper

import com.solrera.jklm.bean.service.CommTypeBean

class LoginHelper {
    /**
     * @description 登陆注册点击事件回调
     */
    interface Register {
        fun getSms()
        fun busRegisterSuc()//注册成功
    }

    /**
     * 注册第一步点击事件回调
     */
    interface Register1 {
        fun reGetSms()
        fun register()//验证验证码
    }

    /**
     * @description 登陆注册点击事件回调
     */
    interface Login {
        fun getSms()
        fun login()

        fun isSmsLoginMode(): Boolean
        fun loginModeUiToggle()
        fun closeLoginPop()
        fun wechatLogin()
    }

    /**
     * @description 选择地区回调
     */
    interface SelectRegion {
        fun getHistorySelect()
        fun getLoc()
        fun getServiceRegionData()
        fun selectRegion(item: CommTypeBean.DataBean.AreaBean)
    }

    /**
     * @description 选择专业回调
     */
    interface SelectMajor {
        fun getMajorList()
        fun selectMajor(item: CommTypeBean.DataBean.ProfessionBean?)
    }

    /**
     * @description 选择科目回调
     */
    interface SelectSubject {
        fun getSubjectList()
        fun selectSubject(item: CommTypeBean.DataBean.ProfessionBean.DirectionBean)
    }

    interface RegisterAgreement {
        fun getAgreement(ifGotIt: Boolean = true)
        fun seeAgreement()
    }
}
