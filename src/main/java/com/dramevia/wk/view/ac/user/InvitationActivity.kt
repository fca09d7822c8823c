/*
 * Shows the invite-friends reward program and lets the user share an invitation. initView writes
 * the fixed reward rules. doBusiness quietly prefetches share data and caches it on the invite
 * button's tag, and the click handler reads that tag. onResume reloads the invite statistics on
 * every return to the foreground and uses the invited count to fill the progress bar, colour
 * milestone markers at 1, 3, 5 and 10 invites, and choose the next-step reminder. If that
 * statistics request fails, the screen closes.
 */
package com.dramevia.wk.view.ac.user

import android.content.Intent
import android.graphics.Color
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.R
import com.dramevia.wk.util.ShareHelper
import com.dramevia.wk.util.http.HttpRequest
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.model.bean.user.InvitatedInfoBean
import com.dramevia.wk.model.bean.user.ShareBean
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.natives.cview.SupBg
import win.zwping.plib.natives.utils.ConversionUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.SpanUtil

class InvitationActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {

    override fun initIntentParameter(i: Intent?) {}

    override fun initView() {
        imBar.statusBarDarkFont(false).init()

        val color = Color.parseColor("#F74646")
        // Each setForegroundColor call comes straight after the number it highlights, so the coin
        // amounts stand out from the text around them.
        findViewById<TextView>(R.id.title_tv)?.text = SpanUtil().append("邀请好友 得").append("1000").setForegroundColor(color).append("建筑币").create()
        findViewById<TextView>(R.id.remind_2_tv)?.text = SpanUtil()
                .append("邀请1名好友分享页注册并登陆系统，赠送").append("30").setForegroundColor(color).append("建筑币\n邀请3名好友分享页注册并登陆系统，再赠送").append("100").setForegroundColor(color).append("建筑币\n邀请5名好友分享页注册并登陆系统，再赠送").append("300").setForegroundColor(color).append("建筑币\n邀请10名好友分享页注册并登陆系统，再赠送").append("570").setForegroundColor(color).append("建筑币")
                .create()
        findViewById<TextView>(R.id.remind_3_tv)?.text = SpanUtil()
                .append("本次累计共获得").append("1000").setForegroundColor(color).append("建筑币，价值人民币100元\n本次活动获得建筑币无需领取，系统自动充值到账")
                .create()
    }

    /**
     * The silent prefetch lets a later click share at once, with no loading step, when the data
     * has already arrived.
     */
    override fun doBusiness() {
        preShare()
        findViewById<Button>(R.id.invitation_btn)?.setOnClickListener {
            // An empty tag means no share data has been cached yet, either because the prefetch is
            // still pending or because it returned nothing. The click then fetches again with a
            // loading indicator and shares on success.
            if (EmptyUtil.isEmpty(it.tag)) preShare(false)
            else ShareHelper.share(this, it.tag as ShareBean.DataBean, true, true)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs in onResume rather than once, so the counts and progress are rebuilt each time
        // the screen returns, for example after the share flow.
        HttpRequest.RequestBuilder(this@InvitationActivity, ApiConfig.ApiUrls.invitedInfo())
                .setBean(InvitatedInfoBean())
                .setOnSuccess { bean ->
                    bean as InvitatedInfoBean
                    findViewById<TextView>(R.id.invitation_has_tv)?.text = SpanUtil()
                            .append("已邀请好友\n")
                            .append("${bean.data.invited_num}").setForegroundColor(Color.parseColor("#F74646"))
                            .append("人").setFontSize(10, true)
                            .create()
                    findViewById<TextView>(R.id.invitation_ing_tv)?.text = SpanUtil()
                            .append("进行中\n")
                            .append("${bean.data.inviting_num}").setForegroundColor(Color.parseColor("#F74646"))
                            .append("人").setFontSize(10, true)
                            .create()
                    findViewById<TextView>(R.id.coin_has_tv)?.text = SpanUtil()
                            .append("已获得建筑币\n")
                            .append("${ConversionUtil.covInteger(bean.data.reward_num)}").setForegroundColor(Color.parseColor("#F74646"))
                            .append("币").setFontSize(10, true)
                            .create()

                    //您已经邀请了x，现在多少进度，多少币

                    val prograssState = ConversionUtil.covInteger(bean.data.invited_num)
                    // Ten progress units per invited friend, so the 1, 3, 5 and 10 invite
                    // milestones land on 10, 30, 50 and 100, which line up with the
                    // progress_10/30/50/100 markers. For example, 3 invites gives 30.
                    val prograss = prograssState * 10
                    val defaultColor = Color.parseColor("#732be6")

                    findViewById<ProgressBar>(R.id.invitation_progress)?.progress = prograss

                    // With zero invites the reminder asks for 1 - 0 = 1 more invite, and the
                    // nested conditional falls through to 30 coins.
                    if (prograssState == 0) findViewById<TextView>(R.id.remind_1_tv)?.text = SpanUtil()
                            .append("邀请 ").append("${1 - prograssState}").setForegroundColor(Color.parseColor("#F74646"))
                            .append(" 人注册登录获得${if (prograssState >= 5) 570 else if (prograssState >= 3) 300 else if (prograssState >= 1) 100 else 30}建筑币")
                            .create()

                    // These milestone blocks are not exclusive. Every block whose threshold is met
                    // runs in turn, so the last one overwrites remind_1_tv. For example, 4 invites
                    // runs the 1 and 3 blocks and ends with "再邀请 1 人" and 300 coins.
                    if (prograssState >= 1) {
                        findViewById<TextView>(R.id.progress_10_tv)?.setTextColor(defaultColor)
                        findViewById<SupBg>(R.id.progress_10_bg)?.setBgColor(defaultColor)?.init()
                        findViewById<TextView>(R.id.remind_1_tv)?.text = SpanUtil()
                                .append("再邀请 ").append("${3 - prograssState}").setForegroundColor(Color.parseColor("#F74646"))
                                .append(" 人注册登录再获得${if (prograssState >= 5) 570 else if (prograssState >= 3) 300 else if (prograssState >= 1) 100 else 30}建筑币")
                                .create()
                    }
                    // At 3 or 4 invites the text asks for 5 - count more and names 300 coins.
                    if (prograssState >= 3) {
                        findViewById<TextView>(R.id.progress_30_tv)?.setTextColor(defaultColor)
                        findViewById<SupBg>(R.id.progress_30_bg)?.setBgColor(defaultColor)?.init()
                        findViewById<TextView>(R.id.remind_1_tv)?.text = SpanUtil()
                                .append("再邀请 ").append("${5 - prograssState}").setForegroundColor(Color.parseColor("#F74646"))
                                .append(" 人注册登录再获得${if (prograssState >= 5) 570 else if (prograssState >= 3) 300 else if (prograssState >= 1) 100 else 30}建筑币")
                                .create()
                    }
                    // At 5 to 9 invites the remaining count is 10 - count and the reward named is
                    // 570. For example, 7 invites gives 3 more.
                    if (prograssState >= 5) {
                        findViewById<TextView>(R.id.progress_50_tv)?.setTextColor(defaultColor)
                        findViewById<SupBg>(R.id.progress_50_bg)?.setBgColor(defaultColor)?.init()
                        findViewById<TextView>(R.id.remind_1_tv)?.text = SpanUtil()
                                .append("再邀请 ").append("${10 - prograssState}").setForegroundColor(Color.parseColor("#F74646"))
                                .append(" 人注册登录再获得${if (prograssState >= 5) 570 else if (prograssState >= 3) 300 else if (prograssState >= 1) 100 else 30}建筑币")
                                .create()
                    }
                    // At 10 or more invites all four markers are coloured, and a completion
                    // message replaces the count-based reminder.
                    if (prograssState >= 10) {
                        findViewById<TextView>(R.id.progress_100_tv)?.setTextColor(defaultColor)
                        findViewById<SupBg>(R.id.progress_100_bg)?.setBgColor(defaultColor)?.init()
                        findViewById<TextView>(R.id.remind_1_tv)?.text = "邀请任务已完成，敬请期待下次任务"
                    }
                }
                .setOnError { bean ->
                    finish()
                }
                .execute()
    }

    /**
     * When silent (the default), the request shows no loading indicator and only caches the
     * result. When not silent, it also opens sharing as soon as the data arrives.
     */
    private fun preShare(silent: Boolean = true) { // 抽象 简化获取分享渠道
        HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.shareInfo())
                .setBean(ShareBean())
                .setShowLoading(!silent)
                .setOnSuccess {
                    it as ShareBean
                    // Empty data leaves the button tag as it was, so the next click tries the
                    // fetch again.
                    if (EmptyUtil.isEmpty(it.data)) showToastInfo("分享数据为空")
                    else {
                        // The click handler in doBusiness reads this tag.
                        findViewById<Button>(R.id.invitation_btn)?.tag = it.data
                        if (!silent) ShareHelper.share(this, it.data!!, true, true)
                    }
                }.execute()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_invitation
    }
}
