/*
 * Runs a live-session page: it reads the session id from the launch intent, loads the session
 * info, and fills in the title, time range, chat and handout tabs, the purchase mask and the
 * subscribe button. Playback starts only when the session is both live and bought. The play data
 * is then kept in the video view's tag, so a failed stream can be retried after the server
 * confirms the session's status. The share button's tag likewise caches share data between taps. A
 * payment-success event marks the session bought, and the lifecycle callbacks pause, resume and
 * destroy the player.
 */
package com.solrera.jklm.v.ac.live

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.ApiConfig
import app.common.AppHelper
import app.listener.ShareListener as BusinessListener
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.course.CourseShareBean
import com.solrera.jklm.bean.exam.ExamShareBean
import com.solrera.jklm.bean.live.LiveIngBean
import com.solrera.jklm.bean.live.LivePlayBean
import com.solrera.jklm.v.ac.order.ConfirmOrderAc
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import com.solrera.jklm.v.fm.live.LiveIMFm
import com.solrera.jklm.v.fm.server.Web1Fm
import com.solrera.jklm.v.rv.LiveVideoView
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import j.a.a.e.ScreenUtil
import lib.core.common.util.StringUtils
import j.a.a.e.ViewSizeUtils
import lib.common.frame.EventBus
import app.ui.base.BaseFragment
import app.ui.listener.EventListener
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import net.lucode.hackware.magicindicator.MagicIndicator
import win.zwping.code.review.PCardView
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView
import win.zwping.code.review.PViewPager
import win.zwping.frame.comm.CommPop

class LiveIngAc : BaseAc(), BusinessListener {
    /**
     * Session id taken from the intent extra "id"; it is sent as the "id" parameter of every
     * request made here.
     */
    private var live_home_id: String? = null
    /**
     * Id returned by the info request; it stays null until that request succeeds, and toDe and the
     * purchase pops pass it on.
     */
    private var live_id: String? = null
    /**
     * True only when the server reports the session as bought with the exact string "1".
     */
    private var has_buy = false
    /**
     * True only when the info request returned status "1".
     */
    private var live_ing = false

    companion object {
        /**
         * Status 2 opens ReLiveAc without any login check; any other status opens this page only
         * when AppHelper.requireLogin() returns true. For example, status 1 with requireLogin()
         * false starts nothing.
         */
        fun to(live_home_id: String?, cover: String?, status: Int): Boolean {
            if (status == 2 || AppHelper.requireLogin())
                ActivityUtils.startActivity(
                    BundleUtils.create(
                        Param("id", live_home_id),
                        Param("cover", cover),
                        Param("status", status)
                    ), if (status == 2) ReLiveAc::class.java else LiveIngAc::class.java
                )
            return false
        }
    }


    /**
     * Does nothing while live_id is still null. isStop also closes this page after the detail page
     * has been opened.
     */
    internal fun toDe(isStop: Boolean = false) {
        live_id?.let {
            // 上一页已是直播详情页时直接关闭
            val list = ActivityUtils.getActivityList()
            // With three or more activities open and LiveDeAc directly below this one, finishing
            // returns to that page instead of stacking a second detail page.
            if (list != null && list.size > 2 && list[list.size - 2].javaClass == LiveDeAc::class.java) {
                this@LiveIngAc.finish()
                return
            }
            LiveDeAc.to(this@LiveIngAc, null, it, null, null)
            if (isStop) this@LiveIngAc.finish()
        }

    }


    override fun doBusiness() {
        getInfo()
        getShare()
    }

    /**
     * With pre true the share data is fetched without a loading indicator and only cached; with
     * pre false it is shown as soon as it is available.
     */
    override fun getShare(pre: Boolean) {
        // A non-empty tag means an earlier request already cached the share data, so no new
        // request is made.
        if (!pre && StringUtils.isNotEmpty(v<PImageView>(R.id.share_piv)?.tag)) {
            toShare()
            return
        }

        Http.create(
            this,
            ApiConfig.sharePath(),
            CourseShareBean()
        )
            .showLoading(!pre)
            .onSuccess(OnSuccessCallback<CourseShareBean> {
                // The share button's tag is the cache that toShare later reads.
                v<PImageView>(R.id.share_piv)?.tag = it?.apply()
                if (!pre) toShare()
            })
            .param("id", live_home_id)
            .enqueue()
    }


    override fun initData(intent: Intent?) {
        super.initData(intent)
        live_home_id = intent?.getStringExtra("id")
    }

    override fun initView(savedInstanceState: Bundle?) {
        getImBar().statusBarView(v<View>(R.id.status_v))?.statusBarDarkFont(false)?.init()
        setAutoHideKB()
        // Keeps the video area at 16:9 of the screen width; a 1080-pixel-wide screen gives 1080 *
        // 9 / 16 = 607 pixels of height.
        ViewSizeUtils.setSize(
            v<RelativeLayout>(R.id.video_container),
            ScreenUtil.getScreenWidth(),
            ScreenUtil.getScreenWidth() * 9 / 16
        )

        v<PImageView>(R.id.re_conn_piv)?.displayResourceImage(R.mipmap.use_cover)
        v<PImageView>(R.id.share_piv)?.setOnClickListener { getShare(false) }
        v<PCardView>(R.id.de_ly)?.setOnClickListener { toDe() }
        v<SwitchPageStateLayout>(R.id.switch_ly)?.setOnRetryClickListener { getInfo() }
        v<PTextView>(R.id.subscribe_live_ptv)?.setOnClickListener {
            // 直播课程未购买
            if (!has_buy) {
                CommPop(this@LiveIngAc).apply {
                    setContent("请先购买直播课")
                    setConfirmText("前往购买")
                    setOnConfirmListener { pop, _ ->
                        pop.dismiss()
                        ConfirmOrderAc.to(live_id, 2)
                    }
                    setNotCancelable()
                }.show()
                return@setOnClickListener
            }
            // The button's current label decides the action: only the "subscribe now" label sends
            // the subscribe request, and success changes the label so that later taps only show a
            // toast.
            if (v<PTextView>(R.id.subscribe_live_ptv)?.text == "立即预约") {
                Http.create(this@LiveIngAc, ApiConfig.subscribePath(), BaseBean())
                    .param("id", live_home_id).usePost().onSuccess(OnSuccessCallback<BaseBean> {
                        showToast("预约成功！")
                        v<PTextView>(R.id.subscribe_live_ptv)?.text = "已预约"
                    }).enqueue()
            } else {
                showToast("已预约")
            }
        }
        // The mask is visible only while the session is unbought, so this tap always means the
        // handout needs to be bought.
        v<View>(R.id.mask_v)?.setOnClickListener {
            CommPop(this@LiveIngAc).apply {
                setContent("当前讲义需购买才可继续观看")
                setConfirmText("前往购买")
                setOnConfirmListener { pop, _ ->
                    pop.dismiss()
                    ConfirmOrderAc.to(live_id, 2)
                }
                setNotCancelable()
            }.show()
        }

        // A payment success marks the session bought, which removes the mask and starts playback
        // if the session is live.
        EventBus.observe(
            this,
            "paySucRefresh",
            EventListener<Int> {
                setBuyStatus("1")
            })

    }

    override fun onBackPressed() {
        // The video view gets the first chance to consume the back press.
        if (v<LiveVideoView>(R.id.live_video_view)?.backPressed() == true) return
        super.onBackPressed()
    }

    private fun getInfo() {
        // The subscribe area stays hidden until a response decides whether it is needed. Any error
        // finishes the page.
        v<ConstraintLayout>(R.id.subscribe_ly)?.visibility = View.GONE
        Http.create(this, ApiConfig.liveIngPath(), LiveIngBean())
            .param("id", live_home_id)
            .onSuccess(OnSuccessCallback<LiveIngBean> {
                if (it == null || it.data == null) return@OnSuccessCallback
                live_id = it.data!!.live_id
                // This runs while live_ing still holds its earlier value (false on first load), so
                // on first load playback starts only from the check at the end of this callback.
                setBuyStatus(it.data!!.have)
                v<PTextView>(R.id.pre_title_ptv)?.text =
                    it.data!!.title
                v<PTextView>(R.id.pre_time_ptv)?.text =
                    it.data!!.start_time_cn + " - " + it.data!!.end_time_cn
                v<PViewPager>(R.id.pvp)?.setAdapterFm(
                    supportFragmentManager, listOf<BaseFragment?>(
                        LiveIMFm().setId(live_home_id),
                        Web1Fm().setUrl(it.data!!.handout?.output, true)
                    )
                )
                AppHelper.createNavigator(
                    this@LiveIngAc, listOf("在线聊天", "直播讲义"),
                    v<MagicIndicator>(R.id.magic_indicator), v<PViewPager>(R.id.pvp)
                )
                live_ing = it.data!!.status == "1"
                v<PTextView>(R.id.live_state_ptv)?.text = if (live_ing) "直播已开始" else "直播未开始"
                // The subscribe area shows unless the session is both live and bought; for
                // example, live but unbought shows it with the "watch now" label.
                v<ConstraintLayout>(R.id.subscribe_ly)?.visibility =
                    if (live_ing && it.data!!.have == "1") View.GONE else View.VISIBLE
                v<PTextView>(R.id.subscribe_live_ptv)?.text =
                    if (live_ing) "立即观看" else if (it.data!!.subscribe == 1) "已预约" else "立即预约"


                //                绑定视频
                if (live_ing && it.data!!.have == "1") {
                    start_play()
                }
            })
            .onError(ErrorCallback<LiveIngBean> { finish() })
            .execute()
    }

    /**
     * Called after a playback error to fetch the current status again. Any status other than "0",
     * "1" or "2" does nothing, and the reconnect layout stays visible.
     */
    internal fun confirmLiveIng() {
        Http.create(this, ApiConfig.liveIngPath(), LiveIngBean())
            .param("id", live_home_id)
            .onSuccess(OnSuccessCallback<LiveIngBean> {
                when (it?.data?.status) {
                    "0" -> CommPop(this@LiveIngAc).apply {
                        setContent("暂未开播，敬请期待")
                        hideCancel()
                        hideTitle()
                        setNotCancelable()
                        setOnConfirmListener { pop, _ ->
                            pop.dismiss()
                            toDe(true)
                        }
                    }.show()
                    "1" -> {
                        // Status "1" replays the play data that start_play cached in the tag.
                        v<LiveVideoView>(R.id.live_video_view)?.play(v<LiveVideoView>(R.id.live_video_view)?.tag as LivePlayBean.DataBean, this@LiveIngAc)
                    }
                    "2" -> {
                        CommPop(this@LiveIngAc).apply {
                            setContent("当前直播已结束 !!")
                            hideCancel()
                            hideTitle()
                            setNotCancelable()
                            setOnConfirmListener { pop, _ ->
                                pop.dismiss()
                                toDe(true)
                            }
                        }.show()
                    }
                }
            })
            .execute()
    }

    /**
     * Each successful call stores the play data in the video view's tag, starts playing it and
     * registers the error and playing listeners.
     */
    private fun start_play() {
        Http.create(this, ApiConfig.playPath(), LivePlayBean())
            .param("id", live_home_id)
            .onSuccess(OnSuccessCallback<LivePlayBean> {
                if (it?.data == null) return@OnSuccessCallback
                v<LiveVideoView>(R.id.live_video_view)?.tag = it?.data?.setId(live_home_id!!)
                //播放视频
                v<LiveVideoView>(R.id.live_video_view)?.play(v<LiveVideoView>(R.id.live_video_view)?.tag as LivePlayBean.DataBean, this@LiveIngAc)
                // 播放失败
                v<LiveVideoView>(R.id.live_video_view)?.setOnErrorLis(object : LiveVideoView.OnStateChangeLis {
                    override fun onChange() {
                        v<RelativeLayout>(R.id.re_conn_ly)?.visibility = View.VISIBLE
                        // A failed stream shows the reconnect layout and asks the server whether
                        // the session is still live.
                        confirmLiveIng()
                    }
                })

                // 直播进入播放状态
                v<LiveVideoView>(R.id.live_video_view)?.setOnPlayingLis(object : LiveVideoView.OnStateChangeLis {
                    // Once playback is running again, the reconnect layout is hidden.
                    override fun onChange() {
                        v<RelativeLayout>(R.id.re_conn_ly)?.visibility = View.GONE
                    }
                })

                // 显示封面
                v<PImageView>(R.id.cover_piv)?.setGone(false)
            })
            .enqueue()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        v<LiveVideoView>(R.id.live_video_view)?.configurationChanged(this, newConfig)
    }

    /**
     * Anything other than "1", including null, counts as not bought. The pager's sliding flag is
     * set to the inverse of has_buy.
     */
    fun setBuyStatus(status: String?) {
        has_buy = status == "1"
        // 显示遮罩
        ViewSizeUtils.setVisible(v<View>(R.id.mask_v), !has_buy)
        v<PViewPager>(R.id.pvp)?.setIsSlide(!has_buy)
        // 播放
        if (has_buy && live_ing) {
            start_play()
            v<ConstraintLayout>(R.id.subscribe_ly)?.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        v<LiveVideoView>(R.id.live_video_view)?.pause()
        // The reconnect layout is hidden while paused; a later playback error shows it again.
        v<RelativeLayout>(R.id.re_conn_ly)?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        v<LiveVideoView>(R.id.live_video_view)?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        v<LiveVideoView>(R.id.live_video_view)?.destroy()
    }


    /**
     * Reads the share data cached in the share button's tag by getShare.
     */
    override fun toShare() {
        Pop.Share(
            this, v<PImageView>(R.id.share_piv)?.tag as ExamShareBean.DataBean
        ).showPopupWindow()
    }

    override fun bindLayout(): Int = R.layout.ac_live_ing


}
