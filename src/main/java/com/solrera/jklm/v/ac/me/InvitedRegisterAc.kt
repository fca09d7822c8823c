package com.solrera.jklm.v.ac.me

import android.content.Intent
import android.os.Bundle
import app.common.ApiConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.service.InvitedRegisterBean
import com.solrera.jklm.bean.service.InvitedRegisterImgBean
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.rv.EmptyV
import lib.core.common.util.DensityUtils
import lib.common.frame.EventBus as MsgBus
import core.lib.app.Prefs
import lib.common.frame.http.http_spr
import win.zwping.code.review.PCardView
import win.zwping.code.review.PImageView
import win.zwping.code.review.PProgressBar
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView
import win.zwping.frame.comm.CommPop

class InvitedRegisterAc : BaseAc() {

    override fun bindLayout(): Int {
        return R.layout.ac_invited_register
    }

    override fun initView(savedInstanceState: Bundle?) {
        //状态栏透明 白色字体
        imBar.statusBarColorInt(0)
            .statusBarDarkFont(false)
            .init()
        findViewById<PRecyclerView>(R.id.invited_people_prv)?.setAdapterSup(
            InvitedRegisterBean.DataBean.InvitedListBean(),
            {
                it?.helper?.setText(R.id.ptv, it.item?.username)
                it?.helper?.getView<PImageView>(com.dramevia.wk.R.id.piv)?.displayImage(it.item?.avatars)
            })?.setEmptyView(EmptyV(this).setTitle("暂无好友名单"))
        findViewById<PTextView>(R.id.invited_btn_ptv)?.setOnClickListener {
            val pop = Pop.InvitedType(this, {
                // The tapped view's tag carries the invite type that selects which poster the
                // image pop shows.
                val type = it.tag.toString()
                val pop1 = Pop.InvitedTypeImg(this, type)
                pop1.showPopupWindow()
            })
            pop.showPopupWindow()
        }
    }

    private fun preImg() {
        // Requests the nine poster types 0 through 8 one by one; each reply is stored and cached
        // independently, so one failure does not block the others.
        for (i in 0..8) {
            val http = http_spr<InvitedRegisterImgBean>(ApiConfig.invitedRegisterImgUrl(), InvitedRegisterImgBean())
            http.add("type", i)
            http.success { o ->
                o?.data?.let {
                    // The key starts with the current app_token, so posters cached for one login
                    // are never read under another.
                    Prefs.put(Prefs.getString("app_token") + "jdoe_share_img" + i, it)
                    //预加载
                    Glide.with(this@InvitedRegisterAc).load(it).diskCacheStrategy(DiskCacheStrategy.ALL).preload()
                }
            }
            http.enqueue()
        }
    }

    override fun doBusiness() {
        val http = http_spr<InvitedRegisterBean>(ApiConfig.invitedRegisterUrl(), InvitedRegisterBean())
        http.success { o ->
            preImg()
            o?.run {
                data?.run {
                    findViewById<PTextView>(R.id.will_integral_ptv)?.setFormat(reward_num.toString())
                    // With more than 10 invites the countdown hint is replaced by the fixed
                    // unlimited-reward text.
                    if (invited_num > 10) findViewById<PTextView>(R.id.remark_ptv)?.text = "每邀请1位好友得30积分，无上限"
                    else findViewById<PTextView>(R.id.remark_ptv)?.text = "还差 ${need_more?.num} 人即可获得 ${need_more?.will_reward} 积分"

                    // The thresholds 1, 3, 5 and 10 add up: 5 invites highlights the 1, 3 and 5
                    // milestones.
                    if (invited_num >= 1) {
                        findViewById<PCardView>(R.id.one_c_v)?.isSelected = true
                        findViewById<PTextView>(R.id.one_ptv)?.isSelected = true
                    }
                    if (invited_num >= 3) {
                        findViewById<PCardView>(R.id.three_c_v)?.isSelected = true
                        findViewById<PTextView>(R.id.three_ptv)?.isSelected = true
                    }
                    if (invited_num >= 5) {
                        findViewById<PCardView>(R.id.five_c_v)?.isSelected = true
                        findViewById<PTextView>(R.id.five_ptv)?.isSelected = true
                    }
                    if (invited_num >= 10) {
                        findViewById<PCardView>(R.id.ten_c_v)?.isSelected = true
                        findViewById<PTextView>(R.id.ten_ptv)?.isSelected = true
                    }
                    // Each invite is worth about 9% of the bar, so 5 invites gives (5 × 9.09) = 45
                    // and 9 gives 81; from 10 invites on it is fixed at 100.
                    findViewById<PProgressBar>(R.id.ppb)?.setProgress(if (invited_num >= 10) 100 else (invited_num * 9.09f).toInt())

                    findViewById<PRecyclerView>(R.id.invited_people_prv)?.setNewData(invited_list)
                    val sb = StringBuilder()
                    level?.run {
                        // Every line after the first shows a running total of rewards from index 0
                        // up to this one; rewards 10 and 20 read "再得20积分，共计30积分".
                        forEachIndexed { index, levelBean ->
                            if (index == 0) sb.append("\n\t邀请${levelBean.num}位好友，得${levelBean.reward}积分")
                            else sb.append("\n\t邀请${levelBean.num}位好友，再得${levelBean.reward}积分，共计${level?.withIndex()?.filter { it.index <= index }?.sumBy { DensityUtils.toInt(it.value.reward) }}积分")
                        }
                        // The unlimited-tier line is added only when level is non-null; otherwise
                        // the rule text stays empty.
                        sb.append("\n\t超过10人，每邀请1位好友得30积分，无上限")
                    }
                    findViewById<PTextView>(R.id.rule_ptv)?.setFormat(sb.toString())
                }
            }
        }
        // Without the summary the page has nothing to show, so any request error closes it.
        http.error { finish() }
        http.showLoading()
        http.execute()

        // Download requests from the poster pop arrive here; the pop saves only after the
        // "invitedImgDownPermissionSuc" reply.
        MsgBus.observe(this, "invitedImgDown") {
            val g = AndPermission.with(this@InvitedRegisterAc).runtime()
                .permission(Permission.Group.STORAGE)
            g.onGranted { MsgBus.post(1, "invitedImgDownPermissionSuc") }
            g.onDenied {
                // When the user has chosen never to be asked again, the only way to grant is the
                // system settings page, opened with request code 9001.
                if (AndPermission.hasAlwaysDeniedPermission(this@InvitedRegisterAc, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) { // Check if the permissions has been denied and the popup select is not prompted.
                    val pop = CommPop(this@InvitedRegisterAc)
                    pop.setMsg("下载海报需要您给予APP存储权限")
                    pop.setSureTxt("给予")
                    pop.setSureListener { p, _ ->
                        p.dismiss()
                        AndPermission.with(this@InvitedRegisterAc).runtime().setting().start(9001)
                    }
                    pop.showPop()
                } else {
                    showToast("海报下载失败，请重试")
                }
            }
            g.start()
        }
    }

    /**
     * Coming back from settings posts success whatever the user did there, so the receiver has to
     * tolerate storage still being denied.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 从权限设置页回到APP后
        if (requestCode == 9001) MsgBus.post(1, "invitedImgDownPermissionSuc")
    }
}
