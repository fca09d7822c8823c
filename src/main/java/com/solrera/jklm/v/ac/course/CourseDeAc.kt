/*
 * Shows one course's detail screen: a 16:9 video area with a cover, a collapsing app bar, and a
 * three-page pager of detail, catalog and comment fragments, plus join, share, consult and
 * discount controls. Course id, title and cover arrive through the intent built by to(). A video
 * item posted on the event bus goes through play(), a storage permission request and getPlayUrl
 * before the VideoView starts. curState takes loaded course data to wire the join, audition and
 * more buttons and start a discount countdown. View tags hold shared state: the video view's tag
 * is the playing resource id, more_piv's tag the joined flag, and the bar's tag the cached share
 * data.
 */
package com.solrera.jklm.v.ac.course

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import app.common.ApiConfig
import app.common.AppHelper
import app.helper.AdvisoryHelper
import app.listener.ShareListener
import com.blankj.rxbus.RxBus
import com.google.android.material.appbar.AppBarLayout
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.permission.runtime.Permission
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.course.CourseCatalog1Bean
import com.solrera.jklm.bean.course.CourseDeBean
import com.solrera.jklm.bean.course.CourseShareBean
import com.solrera.jklm.bean.course.PlayBean
import com.solrera.jklm.bean.exam.ExamShareBean
import com.solrera.jklm.v.ac.exam.StudyAc
import com.solrera.jklm.v.ac.order.ConfirmOrderAc
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.fm.course.CommentFm
import com.solrera.jklm.v.fm.course.CourseCatalogFm
import com.solrera.jklm.v.fm.course.CourseDeFm
import com.solrera.jklm.v.rv.VideoView
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.base.ui.util.AnimUtils
import j.a.a.e.ViewSizeUtils
import lib.core.common.util.BundleUtils
import lib.code.core.utils.DensityUtils
import lib.core.common.util.StringUtils
import j.a.a.e.ScreenUtil
import core.lib.app.Prefs as Codec
import lib.common.frame.EventBus
import app.ui.listener.EventListener
import win.zwping.code.cview.Bar
import win.zwping.code.review.PCardView
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTabLayout
import win.zwping.code.review.PTextView
import win.zwping.code.review.PViewPager
import win.zwping.code.review.re.TimerSup
import win.zwping.code.utils.SpanUtil
import win.zwping.frame.comm.CommPop

class CourseDeAc : BaseAc(), ShareListener {
    /**
     * Read from the intent in initData and replaced by the saved "cid" value in initView after
     * recreation, so fragments and requests use the restored id.
     */
    private var courseId: String? = null
    private var title: String? = null
    private var cover: String? = null

    companion object {
        /**
         * Starts this screen with id, cover, title and an optional vid; a non-null vid makes the
         * catalog page open for continued playback (see continuePlay).
         */
        fun to(
            context: Context?,
            sharedElement: View?,
            id: String?,
            cover: String?,
            title: String?,
            vid: String? = null
        ) {
            // With no shared element the options stay null and the activity starts without a
            // transition; otherwise context must be an Activity for the cast to succeed.
            val options = if (StringUtils.isEmpty(sharedElement)) null else DensityUtils.makeSceneTransition(
                context as Activity,
                sharedElement,
                "share_cover"
            )
            val bundle = BundleUtils.ofParams(
                Param("id", id),
                Param("cover", cover),
                Param("title", title),
                Param("vid", vid)
            )
            ActivityUtils.startActivity(bundle, CourseDeAc::class.java, options?.toBundle())
        }
    }
    override fun bindLayout(): Int = R.layout.ac_course_de

    override fun initData(intent: Intent?) {
        super.initData(intent)
        courseId = intent?.getStringExtra("id")
        title = intent?.getStringExtra("title")
        cover = intent?.getStringExtra("cover")
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar1?.statusBarDarkFont(false)?.init()
        // Sizes the video area to screen width by width * 9 / 16 in integer math, e.g. 1080 px
        // wide gives 9720 / 16 = 607 px tall.
        ViewSizeUtils.setSize(findViewById(R.id.video_ly), ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth() * 9 / 16)
        // Runs before the pager is built below, so the fragments receive the restored course id
        // rather than the intent's.
        savedInstanceState?.let { courseId = savedInstanceState.getString("cid") }
        findViewById<PTextView>(R.id.title_ptv1)?.text = title
        findViewById<PImageView>(R.id.cover_piv)?.displayImage(cover)
        findViewById<PTextView>(R.id.server_ptv)?.setOnClickListener {
            // Consulting only opens when the login check passes.
            if (AppHelper.instance.requireLogin()) AdvisoryHelper.instance.showAdvisory(
                this@CourseDeAc
            )
        }
        findViewById<PImageView>(R.id.share_piv)?.setOnClickListener { getShare(false) }
        findViewById<PCardView>(R.id.start_play_ly)
            ?.setOnClickListener {
                // Switches to the catalog page (index 1) and posts 1 tagged "startStudy" for
                // whichever subscriber starts study there.
                if (AppHelper.instance.requireLogin()) {
                    findViewById<PViewPager>(R.id.pvp)?.currentItem = 1
                    EventBus.post(1, "startStudy")
                }
            }

        // A limit of 3 keeps all three pages alive, so switching tabs does not rebuild them.
        findViewById<PViewPager>(R.id.pvp)?.offscreenPageLimit = 3
        // Page order matters: index 1 is the catalog page that several handlers here jump to; the
        // title list must match the fragment list in length and order.
        findViewById<PViewPager>(R.id.pvp)?.setAdapterFm(
            supportFragmentManager,
            listOf(
                CourseDeFm().apply { arguments = BundleUtils.of("id", this@CourseDeAc.courseId) },
                CourseCatalogFm().setId(courseId, intent?.getStringExtra("vid")),
                CommentFm().setId(courseId)
            )
            , findViewById(R.id.tab_layout)
            , listOf("详情", "目录", "评价")
        )

        doScroll()
        play()

        // Marks the course as joined without reloading: it changes the join button text and sets
        // more_piv's tag to 1, which makes the join button open the catalog instead of the order
        // screen.
        EventBus.subscribeTag(this, "promptlyStudy", object : EventListener<Int> {
            override fun onEvent(t: Int?) {
                findViewById<PTextView>(R.id.join_study_ptv)?.text = "立即学习"
                findViewById<PImageView>(R.id.more_piv)?.tag = 1
            }
        })
    }

    /**
     * Only acts when the intent carried a vid; it shows a progress message and moves to the
     * catalog page, whose fragment was given that vid.
     */
    private fun continuePlay() {
        if (intent != null && intent.getStringExtra("vid") != null) {
            showProgress("继续上一次播放...")
            findViewById<PViewPager>(R.id.pvp)?.currentItem = 1
        }
    }

    /**
     * Cross-fades two status views and two bars as the app bar collapses; only1 and only2 make
     * each end state apply once per entry while the middle range updates on every offset.
     */
    private fun doScroll() {
        var only1 = true
        var only2 = true
        // Collapse offset at which the tab bar reaches the title bar
        var top = 0f
        // The tab bar's position is only known after layout, so top is computed in a posted
        // runnable; until then it stays 0 and the listener below does nothing.
        findViewById<PTabLayout>(R.id.tab_layout)?.post {
            // top is the negative offset at which the tab bar sits 70 dp from the screen top, e.g.
            // tab at y = 500 px and 70 dp = 210 px gives top = -290.
            top =
                -(ViewSizeUtils.getLocationY(findViewById(R.id.tab_layout)) - DensityUtils.dp2px(70f)).toFloat()
        }
        findViewById<AppBarLayout>(R.id.app_bar_layout)?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (0f == top) return@OnOffsetChangedListener
            // Offsets are 0 when fully expanded and negative while collapsing, so 0 or above shows
            // the expanded look.
            if (verticalOffset >= 0) {
                if (only1) {
                    only1 = false
                    imBar1?.statusBarDarkFont(false)?.init()
                    findViewById<View>(R.id.status_v1)?.alpha = 0f
                    findViewById<View>(R.id.status_v)?.alpha = 1f
                    findViewById<Bar>(R.id.bar1)?.alpha = 0f
                    findViewById<Bar>(R.id.bar)?.alpha = 1f
                }
                only2 = true
            } else if (verticalOffset <= top) {
                if (only2) {
                    only2 = false
                    imBar1?.statusBarDarkFont(!AppHelper.instance.isDarkMode())?.init()
                    findViewById<View>(R.id.status_v1)?.alpha = 1f
                    findViewById<View>(R.id.status_v)?.alpha = 0f
                    findViewById<Bar>(R.id.bar1)?.alpha = 1f
                    findViewById<Bar>(R.id.bar)?.alpha = 0f
                }
                only1 = true
            } else {
                only1 = true
                only2 = true
                // Between the ends the ratio runs 0 to 1: offset -145 with top -290 gives 0.5, so
                // each pair sits at half opacity.
                findViewById<View>(R.id.status_v1)?.alpha = verticalOffset / top
                findViewById<View>(R.id.status_v)?.alpha = 1 - verticalOffset / top
                findViewById<Bar>(R.id.bar1)?.alpha = verticalOffset / top
                findViewById<Bar>(R.id.bar)?.alpha = 1 - verticalOffset / top
            }
        })
    }

    /**
     * Subscribes to video items posted on the event bus; each selection expands the app bar so the
     * player is visible.
     */
    private fun play() {
        EventBus.subscribe(
            this,
            object : RxBus.Callback<CourseCatalog1Bean.DataBean.ListInfoBean.VideoListBean>() {
                override fun onEvent(t: CourseCatalog1Bean.DataBean.ListInfoBean.VideoListBean?) {
                    findViewById<AppBarLayout>(R.id.app_bar_layout)?.setExpanded(true)
                    // Re-selecting the item that is already playing does nothing, because the
                    // video view's tag holds the resource id of the last started video.
                    if (findViewById<VideoView>(R.id.video_view)?.tag == t?.resource_id) return
                    permission(t)
                }
            })
    }

    /**
     * Playback continues whether storage is granted or denied; the outcome only becomes the
     * hasPermission flag passed to the player.
     */
    private fun permission(t: CourseCatalog1Bean.DataBean.ListInfoBean.VideoListBean?) {
        AndPermission.with(this)
            .runtime()
            .permission(Permission.Group.STORAGE)
            .rationale(object : Rationale<List<String>> {
                override fun showRationale(
                    context: Context?,
                    data: List<String>?,
                    executor: RequestExecutor?
                ) {
                    // The rationale dialog resumes the pending request only when the user
                    // confirms; dismissing it some other way leaves the request waiting.
                    CommPop(this@CourseDeAc)
                        .setContent("开启存储权限可体验更佳的播放环境")
                        .setConfirmText("开启")
                        .setConfirmListener(object : CommPop.ConfirmListener {
                            override fun onConfirm(view: CommPop, yOrN: String) {
                                view.dismiss()
                                executor!!.execute();
                            }
                        }).showPop()
                }
            })
            .onGranted(object : Action<List<String>> {
                override fun onAction(data: List<String>?) {
                    getPlayUrl(t, true)
                }
            })
            .onDenied(object : Action<List<String>> {
                override fun onAction(data: List<String>?) {
                    getPlayUrl(t, false)
                }
            })
            .start();
    }

    private fun getPlayUrl(
        t: CourseCatalog1Bean.DataBean.ListInfoBean.VideoListBean?,
        hasPermission: Boolean
    ) {
        // Sends the video, course, section and resource ids, showing a loading message while the
        // URL is fetched.
        Http.request(this, ApiConfig.A1.playUrl(), PlayBean())
            .param("id", t?.v_id)
            .param("gid", courseId)
            .param("course_id", t?.section_id)
            .param("resource_id", t?.resource_id)
            .loadingText("获取播放地址")
            .callback(object : OnSuccessCallback<PlayBean?> {
                override fun onSuccess(data: PlayBean?) {
                    // The tag is set only after a successful response, so a failed request lets
                    // the same item be tried again.
                    findViewById<VideoView>(R.id.video_view)?.tag = t?.resource_id
                    // Copies the request ids onto the response data so the player has them
                    // alongside the URL.
                    data?.data?.let {
                        it.resourceId = t?.resource_id
                        it.courseId = courseId
                        it.videoId = t?.v_id
                        it.sectionId = t?.section_id
                    }
                    findViewById<VideoView>(R.id.video_view)?.play(data, this@CourseDeAc,hasPermission)
                    // Hides the start button and cover once playback begins.
                    ViewSizeUtils.gone( findViewById(R.id.start_play_ly),
                        findViewById(R.id.cover_piv)
                    )
                    // Tells subscribers which resource started playing.
                    EventBus.post(t?.resource_id, "playSuc")
                }
            }).execute()
    }

    /**
     * Wires the buttons that depend on loaded course data and starts the discount timer; calling
     * it again adds another timer.
     */
    fun curState(data: CourseDeBean.DataBean?) {
        findViewById<PTextView>(R.id.audition_ptv)?.setOnClickListener {
            // Counts as an audition when the course direction differs from the stored
            // "jdoe_direction" preference; only then are profession and direction ids passed,
            // otherwise both are null.
            val isAudition = data?.direction_id != Codec.getString("jdoe_direction")
            if (AppHelper.instance.requireLogin()) StudyAc.toAc(
                if (isAudition) data?.profession_id else null,
                if (isAudition) data?.direction_id else null
            )
        }
        // A cover passed in the intent takes precedence; the loaded cover is used only when none
        // was given.
        if (null == cover) findViewById<PImageView>(R.id.cover_piv)?.displayImage(data?.cover)
        findViewById<PTextView>(R.id.join_study_ptv)?.text =
            if (data?.is_have == 1) "立即学习" else "+ 加入学习"
        // is_have is stored on more_piv's tag and compared as the string "1" by the join button
        // below.
        findViewById<PImageView>(R.id.more_piv)?.tag = data?.is_have

        findViewById<PCardView>(R.id.join_study_ly)
            ?.setOnClickListener {
                if (AppHelper.instance.requireLogin()) {
                    // Joined courses jump to the catalog page; anything else, including a null
                    // tag, opens order confirmation for the course id.
                    if ("1" == findViewById<PImageView>(R.id.more_piv)?.tag?.toString()) {
                        findViewById<PViewPager>(R.id.pvp)?.currentItem = 1
                    } else ConfirmOrderAc.to(data?.id)
                }
            }

        // The end-minus-now difference is scaled by 1000 and counted down 1000 per tick, e.g. 60
        // becomes 60000, then shows 59000, 58000 and so on; missing times count as 0, so no timer
        // starts.
        val lodeTime = (data?.end_time ?: 0) - (data?.now_time ?: 0)
        var tag = lodeTime * 1000
        if (tag > 0) TimerSup({
            tag -= 1000
            if (tag > 0) {
                SpanUtil.with(findViewById<PTextView>(R.id.discounts_ptv))
                    .append("剩 ")
                    .append(DensityUtils.formatTime(tag, 4))
                    .setForegroundColor(Color.parseColor("#FF632A"))
                    .append(" 恢复原价")
                    .create()
            } else {
                // On reaching zero the timer stops, the discount area is hidden, and 1 is posted
                // tagged "discountsEnd".
                it?.cancel()
                ViewSizeUtils.gone(findViewById(R.id.temp_ly))
                EventBus.post(1, "discountsEnd")
            }
        }, 0, 1000).start(this)

        if (data?.privilege == 1) {
            // Slides the promotion layout up from 40 dp below its place over a duration of 1000
            // and makes it visible.
            AnimUtils.translateY(findViewById(R.id.limit_discounts_ac_ly), DensityUtils.dp2px(40f), 0f, 1000)
            findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.limit_discounts_ac_ly)
                ?.visibility =
                View.VISIBLE
        }

        findViewById<PImageView>(R.id.more_piv)?.setOnClickListener {
            if (AppHelper.instance.requireLogin())
                // Passes the joined flag from more_piv's tag as a string, so its value reflects
                // any later "promptlyStudy" update.
                Pop.ReadyCache(
                    this@CourseDeAc,
                    data?.uid,
                    findViewById<PImageView>(R.id.more_piv)?.tag?.toString(),
                    courseId,
                    title,
                    cover
                ).showPopupWindow()
        }
    }

    /**
     * When pre is false and share data is already cached on the bar's tag, the popup opens at
     * once; otherwise the data is fetched, with a loading indicator only when not prefetching, and
     * cached.
     */
    override fun getShare(pre: Boolean) {
        if (!pre && StringUtils.isNotEmpty(findViewById<Bar>(R.id.bar)?.tag)) {
            toShare()
            return
        }
        Http.request(this, ApiConfig.A1.courseShareUrl(), CourseShareBean())
            .showLoading(!pre)
            .callback(object : OnSuccessCallback<CourseShareBean?> {
                override fun onSuccess(data: CourseShareBean?) {
                    findViewById<Bar>(R.id.bar)?.tag = data?.apply()
                    if (!pre) toShare()
                }
            })
            .param("id", courseId)
            .submit()
    }

    override fun toShare() {
        // Expects the bar's tag to hold the value cached by getShare; the cast fails if nothing is
        // cached yet.
        Pop.Share(this, findViewById<Bar>(R.id.bar)?.tag as ExamShareBean.DataBean)
            .showPopupWindow()
    }

    /**
     * Requests share data with the listener's default argument, then resumes playback from an
     * intent vid if one exists.
     */
    override fun doBusiness() {
        getShare()
        continuePlay()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under "cid", the key initView reads back.
        outState.putString("cid", courseId)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        findViewById<VideoView>(R.id.video_view)
            ?.configurationChanged(this, newConfig);
    }

    override fun onBackPressed() {
        // Lets the video view consume back first; the activity only finishes when it does not
        // return true.
        if (findViewById<VideoView>(R.id.video_view)?.backPressed() != true) {
            super.onBackPressed();
        }
    }

    /**
     * Forwards pause, resume and destroy so playback follows the activity lifecycle.
     */
    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.video_view)?.pause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoView>(R.id.video_view)?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView>(R.id.video_view)?.destroy()
    }

}
