/*
 * Runs the me tab. initView wires the header, message and entry clicks; doBusiness subscribes to
 * the user loader, login changes and the message-read events, then runs busLoginSuc once.
 * busLoginSuc fetches the user when logged in, or shows the login prompt, and always refreshes the
 * unread count; the count is also refreshed each time MainAc shows this tab again. The header is
 * drawn only by showUser, reached through the UserInfoLoader observer or directly when logged out.
 */
package com.solrera.jklm.v.fm.main

import android.app.Activity
import com.solrera.jklm.v.ac.me.ConvExamAc
import com.solrera.jklm.v.ac.me.IntegralMallAc
import com.solrera.jklm.v.ac.me.InvitedRegisterAc
import com.solrera.jklm.v.ac.me.MyAskAc
import com.solrera.jklm.v.ac.me.MyCardsAc
import com.solrera.jklm.v.ac.me.MyCollectAc
import com.solrera.jklm.v.ac.me.MyCourseAc
import com.solrera.jklm.v.ac.me.MyOrderAc
import com.solrera.jklm.v.ac.me.MyWatchAc
import com.solrera.jklm.v.ac.me.SettingAc
import com.solrera.jklm.v.ac.me.SignInTaskAc
import com.solrera.jklm.v.ac.me.StudyListAc
import com.solrera.jklm.v.ac.me.UserInfoAc
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.common.ApiConfig
import app.common.AppHelper
import app.data.user.UserInfoLoader
import app.ui.base.BaseFragment
import app.ui.listener.EventListener
import com.solrera.jklm.R
import com.solrera.jklm.bean.me.UserInfoBean
import com.solrera.jklm.bean.service.NoticeCountBean
import com.solrera.jklm.v.ac.server.NoticeAc
import com.solrera.jklm.v.helper.MeHelper
import common.frame.http.Http
import lib.code.core.utils.ActivityUtils
import lib.common.frame.EventBus
import lib.core.frame.http.callback.OnSuccessCallback
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView

/**
 * 个人中心 (MainAc's tab 4): the signed-in user (name, avatar, points) or the login prompt, the unread message count,
 * and the entries of the me area. The me-area screens are opened by class name, so each entry works as its screen
 * is in the app.
 */
class MeFm : BaseFragment(), MeHelper.MeFm {

    override fun bindLayout(): Int = R.layout.fm_me

    override fun initView(savedInstanceState: Bundle?) {
        val v = requireView()
        // Both the header and the message row ask for a login first.
        v.findViewById<View>(R.id.user_ly)?.setOnClickListener {
            if (AppHelper.requireLogin()) open(UserInfoAc::class.java)
        }
        v.findViewById<View>(R.id.notice_ly)?.setOnClickListener {
            // NoticeAc starts through ActivityUtils, while the other screens start through open
            // with this fragment's context.
            if (AppHelper.requireLogin()) ActivityUtils.startActivity(NoticeAc::class.java)
        }
        entry(R.id.my_course_ptv, MyCourseAc::class.java)
        entry(R.id.study_list_ptv, StudyListAc::class.java)
        entry(R.id.my_order_ptv, MyOrderAc::class.java)
        entry(R.id.my_collect_ptv, MyCollectAc::class.java)
        entry(R.id.my_cards_ptv, MyCardsAc::class.java)
        entry(R.id.my_ask_ptv, MyAskAc::class.java)
        entry(R.id.my_watch_ptv, MyWatchAc::class.java)
        entry(R.id.sign_in_task_ptv, SignInTaskAc::class.java)
        entry(R.id.integral_mall_ptv, IntegralMallAc::class.java)
        entry(R.id.invited_register_ptv, InvitedRegisterAc::class.java)
        entry(R.id.conv_exam_ptv, ConvExamAc::class.java)
        // Settings open without a login.
        v.findViewById<View>(R.id.setting_ptv)?.setOnClickListener { open(SettingAc::class.java) }
    }

    override fun doBusiness() {
        // Each value the loader delivers redraws the header.
        UserInfoLoader.observe(this, Observer<UserInfoBean> { showUser(it) })
        // A login refresh reruns the whole fetch of user and count.
        AppHelper.addLoginRefreshCallback(this, EventListener<Int> { busLoginSuc() })
        // A message opened in NoticeDeAc lowers the count.
        EventBus.register(this, "msgRead1", EventListener<Int> { getUnMsgCount() })
        EventBus.register(this, "msgRead2", EventListener<Int> { getUnMsgCount() })
        // The first fill of the header and the count when the tab is made.
        busLoginSuc()
    }

    /** Entries that need a login open the login popup instead while signed out. */
    private fun entry(id: Int, screen: Class<out Activity>) {
        // A missing view leaves its entry without a click.
        requireView().findViewById<View>(id)?.setOnClickListener {
            if (AppHelper.requireLogin()) open(screen)
        }
    }

    private fun open(screen: Class<out Activity>) {
        // requireContext throws once the fragment is detached.
        startActivity(Intent(requireContext(), screen))
    }

    private fun showUser(bean: UserInfoBean?) {
        val v = view ?: return
        val user = bean?.data?.result
        // Needs both a login and a username; a logged-in user whose answer lacks a name still sees
        // the login prompt.
        if (AppHelper.checkLogin() && user?.username != null) {
            v.findViewById<PTextView>(R.id.name_ptv)?.text = user.username
            // A missing coin shows as 0.
            v.findViewById<PTextView>(R.id.coin_ptv)?.text = "积分：${user.coin ?: "0"}"
            v.findViewById<PImageView>(R.id.head_piv)?.displayImage(user.avatars)
        } else {
            v.findViewById<PTextView>(R.id.name_ptv)?.text = "登录/注册"
            v.findViewById<PTextView>(R.id.coin_ptv)?.text = ""
            v.findViewById<PImageView>(R.id.head_piv)?.setImageResource(R.mipmap.portrait)
        }
    }

    /** 未读消息数 */
    override fun getUnMsgCount() {
        // Nothing happens while the fragment has no view.
        val countPtv = view?.findViewById<PTextView>(R.id.un_msg_ptv) ?: return
        // Logged out: the badge hides and no request is sent.
        if (!AppHelper.checkLogin()) {
            countPtv.visibility = View.GONE
            return
        }
        Http.request(this, ApiConfig.noticeUnreadUrl(), NoticeCountBean()).apply {
            success(object : OnSuccessCallback<NoticeCountBean> {
                override fun onSuccess(bean: NoticeCountBean?) {
                    // A missing data or count counts as 0, which hides the badge.
                    val count = bean?.data?.count ?: 0
                    countPtv.text = count.toString()
                    countPtv.visibility = if (count > 0) View.VISIBLE else View.GONE
                }
            })
            silent()
            execute()
        }
    }

    /** Login or logout: the user is fetched again (or cleared) and so is the unread count. */
    override fun busLoginSuc() {
        // Logged in: the answer is handed to UserInfoLoader.setBean rather than to showUser, and
        // the header is drawn from the observer set in doBusiness; logged out, the header falls
        // back to the prompt at once.
        if (AppHelper.checkLogin()) {
            Http.request(this, ApiConfig.userInfoUrl(), UserInfoBean()).apply {
                success(object : OnSuccessCallback<UserInfoBean> {
                    override fun onSuccess(bean: UserInfoBean?) {
                        UserInfoLoader.setBean(bean)
                    }
                })
                silent()
                execute()
            }
        } else showUser(null)
        // Runs in both cases; when logged out it only hides the badge.
        getUnMsgCount()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // MainAc hides and shows tab fragments, so returning to this tab refreshes the count; view
        // is checked since the call can come before the view exists.
        if (!hidden && view != null) getUnMsgCount()
    }
}
