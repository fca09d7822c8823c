/*
 * Shows the replay screen of a live course: a 16:9 video area, a two-tab pager (course
 * introduction and handout), and a horizontal list of the course's lessons. The id from the intent
 * is loaded by getData, which stores the purchase flag and the live id on the Bar view's tag and
 * contentDescription. Tapping a replayable lesson or the play button goes through getPlay, then
 * the storage permission request, then getPlayUrl, which starts the VideoView. Lifecycle,
 * configuration and back-press events are forwarded to the VideoView.
 */
package com.solrera.jklm.v.ac.live

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.ApiConfig
import app.common.AppHelper
import com.yanzhenjie.permission.runtime.Permission
import com.yanzhenjie.permission.AndPermission
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.live.LivePlayBean
import com.solrera.jklm.bean.live.ReLive1Bean
import com.solrera.jklm.v.ac.order.ConfirmOrderAc
import com.solrera.jklm.v.cv.HPRv
import com.solrera.jklm.v.fm.live.LiveDeFm
import com.solrera.jklm.v.fm.server.Web1Fm
import com.solrera.jklm.v.rv.VideoView
import lib.code.core.utils.ActivityUtils
import j.a.a.e.ResUtils
import j.a.a.e.ScreenUtil
import j.a.a.e.ViewSizeUtils
import lib.common.frame.EventBus
import app.ui.listener.EventListener
import common.frame.http.Http
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import win.zwping.code.cview.Bar
import win.zwping.code.cview.SwitchPageStateLayout
import win.zwping.code.review.PCardView
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView
import win.zwping.code.review.PViewPager
import win.zwping.frame.comm.CommPop

/** app:回顾详情页 **/
class ReLiveAc : BaseAc() {

    override fun bindLayout(): Int = R.layout.ac_re_live

    /**
     * Id of the lesson being shown. It is sent with both requests and compared with list item ids
     * and with the VideoView tag; a list tap replaces it.
     */
    private var liveId: String? = null

    override fun initData(intent: Intent?) {
        super.initData(intent)
        liveId = intent?.getStringExtra("id")
    }

    /**
     * The observer is registered before the first load so that a payment made later sets the
     * purchase flag to 1 without reloading; getPlay compares it through toString(), so Int 1 reads
     * as "1".
     */
    override fun doBusiness() {
        EventBus.observe(this, "paySucRefresh", EventListener<Int> {
            pFind<Bar>(R.id.bar)?.tag = 1
        })
        getData()
    }


    override fun initView(savedInstanceState: Bundle?) {
        // 1.view
        imBar.statusBarColorInt(Color.TRANSPARENT).statusBarView(pFind<View>(R.id.status_v))?.statusBarDarkFont(false)?.init()
        // Height is width * 9 / 16 in integer math; for example, a 1080 px width gives 9720 / 16 =
        // 607.
        ViewSizeUtils.setSize(pFind<RelativeLayout>(R.id.video_ly), ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth() * 9 / 16)
        pFind<PCardView>(R.id.de_ly)?.setOnClickListener {
            val list = ActivityUtils.getActivityList()
            // If the entry at index size - 2 of the activity list is a LiveDeAc, finishing this
            // screen returns to it instead of opening another LiveDeAc. This check only runs when
            // the list holds more than two activities.
            if (list != null && list.size > 2 && list[list.size - 2].javaClass == LiveDeAc::class.java)
                finish()
            else
                LiveDeAc.to(this, null, liveId, null, null)
        }
        pFind<SwitchPageStateLayout>(R.id.switch_ly)?.setOnRetryClickListener { getData() }
        // Binds each lesson card. The card's background depends on the item's selected flag, which
        // the tap handler and getData set.
        pFind<HPRv>(R.id.all_live_prv)?.setAdapterSup<ReLive1Bean.DataBean.ListInfoBean>(
            ReLive1Bean.DataBean.ListInfoBean()) {
            val holder = it.holder ?: return@setAdapterSup
            val item = it.item ?: return@setAdapterSup
            holder.setText(R.id.teacher_ptv, item.teacher_name)
                .setText(R.id.major_ptv, item.direction_cn)
                .setText(R.id.num_ptv, item.str)
            holder.getView<View>(R.id.card_view_ly).setBackgroundResource(if (item.selected) R.mipmap.cardview_selected_bg else AppHelper.instance.getBackgroundRes())
            LiveDeFm.setTitle(holder.getView<TextView>(R.id.title_ptv), item.title, item.status)
            holder.itemView.setOnClickListener {
                // Lessons with status 2 play here; any other status opens LiveIngAc with the
                // item's id, image and status.
                if (item.status != 2)
                LiveIngAc.to(item.id, item.image, item.status)
                else {
                    pFind<HPRv>(R.id.all_live_prv)?.scrollToPosition(holder.adapterPosition)
                    // Clears selected on every item except the tapped position, so one card at
                    // most is highlighted before the whole list is redrawn.
                    pFind<HPRv>(R.id.all_live_prv)!!.getAdapterSup(ReLive1Bean.DataBean.ListInfoBean()).data.forEachIndexed { index, d ->
                        d.selected = index == holder.adapterPosition
                    }
                    pFind<HPRv>(R.id.all_live_prv)?.adapterSup?.notifyDataSetChanged()
                    // liveId changes before getPlay runs. The VideoView tag then differs from it,
                    // so getPlay requests playback without force unless this lesson is already
                    // loaded.
                    liveId = item.id
                    // 播放
                    getPlay(true)
                }
            }
        }
        // The cover passed in the intent shows until getData replaces it with the banner.
        pFind<PImageView>(R.id.cover_piv)?.displayImage(intent?.getStringExtra("cover"))
        // force = true lets the play button restart the same lesson even when the VideoView tag
        // already equals liveId.
        pFind<PImageView>(R.id.play_piv)?.setOnClickListener {
            getPlay(true, true)
        }
    }

    /**
     * Loads the replay detail for liveId. On success it fills the pager, tabs, lesson list and
     * cover, then shows content; on failure it switches the state layout to its error page, whose
     * retry calls this method again.
     */
    private fun getData() {
        Http.create(this@ReLiveAc, ApiConfig.instance.reLiveUrl(), ReLive1Bean()).apply {
            param("id", liveId)
            onSuccess { data: ReLive1Bean? -> data?.data?.let {
                // The Bar view holds the purchase flag in its tag, and the handout tab and getPlay
                // read it back: "0" means not purchased and "1" means purchased. The live id in
                // contentDescription is what ConfirmOrderAc receives.
                pFind<Bar>(R.id.bar)?.tag = it.is_have
                pFind<Bar>(R.id.bar)?.contentDescription = it.live_id
                // 2.handout, detail pager
                pFind<PViewPager>(R.id.pvp)?.setAdapterFm(supportFragmentManager, listOf(Web1Fm().setUrl(it.details), wordWebView.setUrl(it.handout?.output, true)))
                // magic
                CommonNavigator(this@ReLiveAc).run {
                    adapter = object : CommonNavigatorAdapter() {
                        // The two tabs match the two fragments above; the titles read course
                        // introduction and course handout.
                        override fun getCount(): Int = 2
                        override fun getTitleView(
                            ctx: Context,
                            index1: Int
                        ): IPagerTitleView {
                            return ColorTransitionPagerTitleView(ctx).apply {
                                setNormalColor(ResUtils.getColor(this@ReLiveAc, R.color.m_8A8A8A2))
                                setSelectedColor(ResUtils.getColor(this@ReLiveAc, R.color.m_0A0A0A2))
                                text = listOf("课程介绍", "课程讲义")[index1]
                                paint.isFakeBoldText = true
                                // The inner if/else is the body of the requireLogin check, so a
                                // tab tap does nothing unless it returns true. The handout tab
                                // asks the user to buy when the flag is "0"; any other tap moves
                                // the pager.
                                setOnClickListener {
                                    // 看不了课程讲义去购买
                                    if (AppHelper.instance.requireLogin())
                                    if (index1 == 1 && pFind<Bar>(R.id.bar)?.tag?.toString() == "0") {
                                        CommPop(this@ReLiveAc).apply {
                                            setContentText("课程讲义需要购买该直播课才可观看")
                                            setConfirmText("购买")
                                            setOnConfirmListener(object : CommPop.OnConfirmListener {
                                                override fun onConfirm(
                                                    pop: CommPop,
                                                    text: String?
                                                ) {
                                                    pop.dismiss()
                                                    ConfirmOrderAc.to(pFind<Bar>(R.id.bar)?.contentDescription?.toString(), 2)
                                                }
                                            })
                                            showPop()
                                        }
                                    } else
                                    pFind<PViewPager>(R.id.pvp)?.currentItem = index1
                                }
                            }
                        }
                        override fun getIndicator(ctx: Context): IPagerIndicator {
                            val lpi = LinePagerIndicator(ctx)
                            lpi.setColors(ResUtils.getColor(this@ReLiveAc, R.color.m_007AFF))
                            lpi.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                            return lpi
                        }
                    }
                    pFind<MagicIndicator>(R.id.magic_indicator)?.navigator = this
                }
                // Binding syncs the indicator with pager swipes, while the title click handlers
                // above drive taps.
                ViewPagerHelper.bind(pFind<MagicIndicator>(R.id.magic_indicator), pFind<PViewPager>(R.id.pvp))
                // 列表
                pFind<PTextView>(R.id.title_ptv1)?.text = data?.data?.title
                // A null list_info passes null to setFormat.
                pFind<PTextView>(R.id.num_ptv)?.setFormat(it.list_info?.size)
                it.list_info?.let { lis ->
                    lis.forEach { d -> d.have = it.is_have }
                    pFind<HPRv>(R.id.all_live_prv)?.setNewData(lis)
                    // The out label makes return@out stop the loop at the first item whose id
                    // matches liveId. That item is scrolled to and highlighted; if no id matches,
                    // nothing is selected.
                    run out@ {
                        lis.forEachIndexed { index, d ->
                            if (d.id == liveId) {
                                pFind<HPRv>(R.id.all_live_prv)?.scrollToPosition(index)
                                // 高亮显示当前
                                d.selected = true
                                pFind<HPRv>(R.id.all_live_prv)?.adapterSup?.notifyDataSetChanged()
                                return@out
                            }
                        }
                    }
                }
                pFind<PImageView>(R.id.cover_piv)?.displayImage(it.banner)
                pFind<SwitchPageStateLayout>(R.id.switch_ly)?.showContent()
            }
            }
            onError {
                pFind<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart()
            }
            execute()
        }
    }
    /**
     * Decides whether to play. When login is required and passes and the flag is "0", a purchase
     * popup appears. Separately, when the flag is "1" and either the VideoView holds a different
     * lesson or force is set, the permission step starts. A null tag, as before getData succeeds,
     * does neither.
     */
    private fun getPlay(startPlay: Boolean, force: Boolean = false) {
        if (AppHelper.instance.requireLogin())
        if (pFind<Bar>(R.id.bar)?.tag?.toString() == "0") {
            CommPop(this@ReLiveAc).apply {
                setContentText("回顾视频需要购买该直播课才可观看")
                setConfirmText("购买")
                setOnConfirmListener(object : CommPop.OnConfirmListener {
                    override fun onConfirm(
                        pop: CommPop,
                        text: String?
                    ) {
                        pop.dismiss()
                        ConfirmOrderAc.to(pFind<Bar>(R.id.bar)?.contentDescription?.toString(), 2)
                    }
                })
                showPop()
            }
        }
        // This check is not nested under requireLogin, so it runs whether or not the login check
        // passes.
        if (pFind<Bar>(R.id.bar)?.tag?.toString() == "1" && (pFind<VideoView>(R.id.video_view)?.tag?.toString() != liveId || force)) {
            /** 动态请求存储权限 **/
            permission(startPlay)
        }
    }
    private fun permission(startPlay: Boolean) {
        // Asks for the storage permission group. A rationale popup's confirm calls ex.execute() to
        // continue the request.
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE).apply {
            rationale { _, _, ex ->
                CommPop(this@ReLiveAc).apply {
                    setContentText("开启存储权限可体验更佳的播放环境")
                    setConfirmText("开启")
                    setOnConfirmListener(object : CommPop.OnConfirmListener {
                        override fun onConfirm(pop: CommPop, text: String?) { pop.dismiss();ex.execute() }
                    })
                    showPop()
                }
            }
            // Playback goes ahead whether the permission is granted or denied; only the first
            // argument passed on to VideoView.play differs.
            onGranted { getPlayUrl(true, startPlay) }
            onDenied { getPlayUrl(false, startPlay) }
            start()
        }
    }

    private fun getPlayUrl(permission: Boolean, startPlay: Boolean) {
        Http.create(this@ReLiveAc, ApiConfig.instance.livePlayUrl(), LivePlayBean()).apply {
            param("id", liveId)
            showLoading()
            // The VideoView tag is set to liveId before play, so later getPlay calls for the same
            // lesson are skipped unless forced. liveId!! assumes the id is still set.
            onSuccess<LivePlayBean> { data: LivePlayBean? ->
                pFind<VideoView>(R.id.video_view)?.tag = liveId
                pFind<VideoView>(R.id.video_view)?.play(data?.data?.apply(liveId!!), this@ReLiveAc, permission, startPlay)
                // After a successful play request the cover and play overlays are hidden when
                // startPlay is set.
                if (startPlay) {
                    pFind<PImageView>(R.id.cover_piv)?.gone = true
                    pFind<PImageView>(R.id.play_piv)?.gone = true
                }
                // The handout tab is reloaded with the handout returned for the lesson now
                // playing.
                wordWebView.reloadUrl(data?.data?.handout?.output, true)
            }
            submit()
        }
    }

    ////// -- 屏幕 --
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        pFind<VideoView>(R.id.video_view)?.configurationChanged(this, newConfig)
    }

    override fun onBackPressed() {
        // When the VideoView reports it handled the back press, the activity stays open.
        if (pFind<VideoView>(R.id.video_view)?.backPressed() == true) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        pFind<VideoView>(R.id.video_view)?.destroy()
    }

    override fun onPause() {
        super.onPause()
        pFind<VideoView>(R.id.video_view)?.pause()
    }

    override fun onResume() {
        super.onResume()
        pFind<VideoView>(R.id.video_view)?.resume()
    }




    /**
     * Created on first access and reused, so the pager page and the reload in getPlayUrl refer to
     * the same fragment.
     */
    private val wordWebView: Web1Fm by lazy { Web1Fm() }


}
