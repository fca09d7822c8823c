/*
 * Groups the app's popup windows as nested classes of Pop, each a BasePop subclass that inflates
 * its own layout in onCreateContentView, wires its views in init, and chooses its gravity and show
 * or dismiss animations. Results leave a popup by three routes: listener or callback arguments
 * given to the constructor, values placed in the clicked view's tag or contentDescription before a
 * View.OnClickListener is called, and named EventBus posts such as "launchPay", "toggleFontSize"
 * or "useCoupon" for other screens to observe. Several popups pick their colors from
 * AppHelper.isLightTheme() while they are being built, so a theme change only shows in popups
 * created afterwards. The font size key "jdoe_font_size" is read through Prefs by ExamSetting and
 * NewsSet and written through SpUtils by NewsSet.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import core.lib.app.Prefs
import app.common.ApiConfig
import app.common.AppHelper
import app.helper.CacheManager
import app.helper.PageRouter
import app.helper.ShareUtils
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.github.florent37.glidepalette.GlidePalette
import com.dramevia.wk.R
import com.solrera.jklm.R as JklmR
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.course.CatalogMul0
import com.solrera.jklm.bean.course.CourseCatalog1Bean
import com.solrera.jklm.bean.course.CourseDeBean
import com.solrera.jklm.bean.exam.ExamBean
import com.solrera.jklm.bean.exam.ExamShareBean
import com.solrera.jklm.bean.order.OrderInfoBean
import com.solrera.jklm.bean.service.AreaBean
import com.solrera.jklm.bean.service.InvitedRegisterImgBean
import com.solrera.jklm.bean.service.MainAdBean
import com.solrera.jklm.bean.service.VCacheBean
import com.solrera.jklm.v.ac.course.AskAc
import com.solrera.jklm.v.ac.exam.ReportTopicAc
import com.solrera.jklm.v.ac.order.ConfirmOrderAc
import com.solrera.jklm.v.rv.EmptyV
import com.zyyoona7.wheel.WheelView
import lib.frame.code.callback.Callback
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.base.ui.util.AnimUtils
import common.utils.AppUtils
import j.a.a.e.BrightnessUtils
import lib.core.common.util.BundleUtils
import lib.code.core.utils.DensityUtils
import j.a.a.e.ResUtils
import j.a.a.e.ScreenUtil
import lib.core.common.util.StringUtils
import common.core.util.tools.ThreadUtils
import j.a.a.e.ViewSizeUtils
import lib.common.frame.EventBus
import j.a.b.SpUtils
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback
import app.ui.listener.PopListener
import razerdp.basepopup.BasePopupWindow
import win.zwping.code.Util
import win.zwping.code.review.PCardView
import win.zwping.code.review.PEditText
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView
import win.zwping.code.utils.SpanUtil
import win.zwping.frame.base.BasePop

/**
 * wrap popup
 */
class Pop {
    /**
     * Holds the one static entry point, which measures where the clicked view sits before it
     * builds a DownSelectedPop.
     */
    companion object {

        /**
         * show down selected pop
         */
        fun showDownSelectedPop(targetView: View?, clickView: View?, context: Context?, data: List<String>, select: String, lis: OnDownSelectedPopLis) {
            // The clicked view's vertical position on screen decides which side the list opens on
            // and how tall the popup becomes.
            var padding = ViewSizeUtils.getScreenY(clickView)
            // True when the view is in the upper half of the screen. The popup then fills the
            // space below it and is anchored with Gravity.BOTTOM. For example, a 2000px screen
            // with the view at y=300 gives true.
            val isUp = padding < ScreenUtil.getScreenHeight() / 2
            // Turns the indicator from 0 to 90 degrees over 400ms. The dismiss listener carries it
            // on from 90 to 180, so it ends a half turn from where it started.
            AnimUtils.rotation(targetView, 0f, 90f, 400)
            // The list height is the smaller of half the screen and 46dp per row. At density 3,
            // three rows give 3*138=414px, which is under half of a 2000px screen, so 414 is used.
            // Thirty rows would be capped at 1000.
            val minMarginTop = Math.min(ScreenUtil.getScreenHeight() / 2, data.size * DensityUtils.dp2px(46f).toInt())
            // When the list opens below, the height becomes the space from the view's bottom edge
            // to the screen bottom, for example 2000-300-100=1600 for a view 100px tall. When it
            // opens above, the height stays the view's top y. On this path a null clickView throws
            // because of the !! operator.
            if (isUp) padding = ScreenUtil.getScreenHeight() - padding - clickView!!.height
            // The list is shown above the view only when the view is in the lower half. The
            // computed padding becomes the popup height and minMarginTop becomes the list height.
            DownSelectedPop(context, data, select, !isUp, padding, minMarginTop, lis)
                    .setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                        override fun onDismiss() {
                            AnimUtils.rotation(targetView, 90f, 180f, 400)
                        }
                    })
                    ?.setPopupGravity(if (isUp) Gravity.BOTTOM else Gravity.TOP)
                    ?.showPopupWindow(clickView)
        }
    }

    /**
     * Receives the index, within the data list, of the row the user tapped.
     */
    interface OnDownSelectedPopLis {
        fun onSelected(position: Int)
    }

    /**
     * Callbacks for the two action buttons of JudgeSaveExam. The popup is dismissed before either
     * one is called.
     */
    interface OnJudgeSaveLis {
        fun onContinueSubmit()

        fun onSeeUnTopic()
    }

    /********************* Sub pop ***********************/

    /**
     * 下拉单选 pop
     * @param showAbove 列表是否显示在点击控件的上方
     */
    class DownSelectedPop(context: Context?, data: List<String>, select: String, showAbove: Boolean, popHeight: Int, listHeight: Int, lis: OnDownSelectedPopLis) : BasePop(context, -1, popHeight) {
        /**
         * The popup is full width (-1) and popHeight tall.
         */
        init {
            // A transparent background means only the inflated layout is visible.
            setBackgroundColor(0)
            val prv = findViewById<PRecyclerView>(R.id.prv)
            val rootLayout = findViewById<RelativeLayout>(JklmR.id.root_layout)
            val ly = findViewById<View>(JklmR.id.ly)
            val ly1 = findViewById<RelativeLayout>(JklmR.id.ly1)
            // Posting defers the positioning until rootLayout is attached. The runnable receives
            // the direction, both containers and the list height.
            rootLayout.post(DownSelectedPopRunnable(rootLayout, showAbove, ly1, ly, listHeight, prv))
            // A tap on the root area outside the list closes the popup through the fading dismiss
            // below.
            rootLayout?.setOnClickListener { dismiss() }
            // The empty String only supplies the item type to setAdapterSup. The converter is
            // given the current selection. The fade starts first, and the listener is called right
            // away while the real close is still 100ms off.
            prv?.setAdapterSup(String(), DownSelectedItemConverter<String>(select))?.setOnItemClickListener { _, _, position ->
                dismiss()
                lis.onSelected(position)
            }
            prv?.setNewData(data)
            // This listener is set during construction. showDownSelectedPop sets another dismiss
            // listener on the returned popup afterwards.
            setOnDismissListener(EmptyDismissListener())
        }

        /* 先淡出内容，再真正关闭 */
        override fun dismiss() {
            // Fades the content to 0.3 alpha over 100ms.
            AnimUtils.alpha(contentView, 1f, 0.3f, 100)
            // The base dismiss runs after the same 100ms delay, so the close starts once the fade
            // has finished.
            ThreadUtils.postDelayed(Runnable { super.dismiss() }, 100L)
        }

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_down_selected)
    }

    /**
     * Bottom sheet with camera, photo and cancel entries. All three ids are handed to
     * setOnDismiss. onPop gives the instance to the caller, which can attach its own handlers to
     * it.
     */
    class SelectGallery(context: Context?, lis: PopListener?) : BasePop(context) {
        init {
            setPopupGravity(Gravity.BOTTOM)
            setAllowDismissWhenTouchOutside(true)
            setOnDismiss(JklmR.id.open_camera_tv, JklmR.id.select_photo_tv, JklmR.id.cancel_tv)
            lis?.onPop(this)
        }

        /**
         * The closing slide runs from offset 0 to 1 over 300ms, which reverses the show animation
         * below.
         */
        override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 300)

        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 300)

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_select_photo)
    }

    /** 滚轮单选 pop */
    class WheelPick(context: Context?, list: MutableList<String>, title: CharSequence? = null, defaultTxt: CharSequence? = null, lis: View.OnClickListener? = null) : BasePop(context) {
        /**
         * Bottom sheet with one wheel of strings. The confirm button reports a value through the
         * clicked view's contentDescription.
         */
        init {
            setPopupGravity(Gravity.BOTTOM)
            setOnDismiss(R.id.cancel_ptv)
            // The reported value is defaultTxt when it is not empty, otherwise list[0], so an
            // empty list with an empty defaultTxt throws. The caller's listener runs before the
            // popup is dismissed.
            findViewById<View>(JklmR.id.confirm_ptv)?.setOnClickListener { v ->
                v.contentDescription = if (StringUtils.isEmpty(defaultTxt)) list[0] else defaultTxt
                lis?.onClick(v)
                dismiss()
            }
            findViewById<PTextView>(R.id.title_ptv)?.text = title
            val wv = findViewById<WheelView<String>>(JklmR.id.wheel_v)
            wv.setData(list)
            wv.setTextSize(18f, true)
            // The wheel shows six rows at a time, with the selected row and the other rows drawn
            // in two different theme colors.
            wv.setVisibleItems(6)
            wv.setSelectedItemTextColor(ResUtils.getColor(context, JklmR.color.m_454545))
            wv.setNormalItemTextColor(ResUtils.getColor(context, JklmR.color.m_8A8A8A1))
            // 默认选中 defaultTxt 所在的位置，找不到时选中第一项
            var defaultCursor = 0
            // A linear search in which the first match wins. For the list ["A","B","C"] and
            // defaultTxt "B" the cursor becomes 1, and with no match it stays 0. String.equals
            // only matches another String, so a non-String CharSequence such as a spanned text
            // never matches.
            for ((index, s) in list.withIndex()) {
                if (s == defaultTxt) {
                    defaultCursor = index
                    break
                }
            }
            wv.setSelectedItemPosition(defaultCursor)
            // The selection listener is given this popup, the list, defaultTxt and the caller's
            // listener.
            wv.setOnItemSelectedListener(WheelPickItemSelectedListener<String>(this, list, context, defaultTxt, lis))
        }

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_wheel_pick_list)

        override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 300)

        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 300)
    }

    /**
     * Picker with a province wheel and a city wheel, fed from the citys.json asset parsed into
     * AreaBean. The province at index i selects data.citys[i] for the city wheel, so both lists
     * must line up by index. Confirm reports "province-city" in the clicked view's tag.
     */
    class Citys(context: Context?, curProvince: String? = null, curCity: String? = null, lis: View.OnClickListener) : BasePop(context) {
        init {
            setPopupGravity(Gravity.BOTTOM)
            setOnDismiss(R.id.cancel_ptv)
            val provinceV = findViewById<WheelView<String>>(JklmR.id.province_wv)
            val cityV = findViewById<WheelView<String>>(JklmR.id.city_wv)
            provinceV?.setTextSize(18f, true)
            provinceV?.setVisibleItems(6)
            provinceV?.setSelectedItemTextColor(ResUtils.getColor(context, JklmR.color.m_454545))
            provinceV?.setNormalItemTextColor(ResUtils.getColor(context, JklmR.color.m_8A8A8A1))
            cityV.setTextSize(18f, true)
            cityV.setVisibleItems(6)
            cityV.setSelectedItemTextColor(ResUtils.getColor(context, JklmR.color.m_454545))
            cityV.setNormalItemTextColor(ResUtils.getColor(context, JklmR.color.m_8A8A8A1))

            // The latest choices start out null and are filled once the data loads. The confirm
            // lambda reads them when it is clicked.
            var curCheckedProvince: String? = null
            var curCheckedCity: String? = null
            // The tag is only set when a province is chosen. If the data failed to load, the tag
            // is left unchanged but the listener still runs. A null city is written by the string
            // template as the text null, for example "P-null".
            findViewById<View>(JklmR.id.confirm_ptv)?.setOnClickListener { v ->
                if (StringUtils.isNotEmpty(curCheckedProvince)) v.tag = "$curCheckedProvince-$curCheckedCity"
                lis.onClick(v)
                dismiss()
            }
            var data = AreaBean()
            // A read or parse failure is caught and leaves the empty AreaBean in data, which then
            // reaches the emptiness check below.
            try {
                val resources = Util.getApp().resources
                data = JSON.parseObject(DensityUtils.inputStream2String(resources.assets.open("citys.json"), "utf-8"), AreaBean::class.java)
            } catch (e: Exception) {
                showToast("数据错误")
            }
            // The bean itself is given to StringUtils.isEmpty, which decides what counts as empty
            // for it.
            if (StringUtils.isEmpty(data)) {
                showToast("数据错误")
            } else {
                // The city wheel starts with the cities of province 0. The !! throws if the parsed
                // bean has no city list.
                cityV.setData(data.citys!![0].toCity())
                provinceV?.setData(data.toProvince())
                // These defaults let a confirm without any scrolling report the first province and
                // its first city.
                curCheckedProvince = provinceV.data[0]
                curCheckedCity = cityV.data[0]
                /* 滚到上一个位置 */
                if (curProvince != null) {
                    if (StringUtils.isNotEmpty(curProvince)) curCheckedProvince = curProvince
                    if (StringUtils.isNotEmpty(curCity)) curCheckedCity = curCity
                    /* 获取position */
                    var i = 0
                    // Linear search over the provinces. On a match the wheel scrolls there, the
                    // city wheel is reloaded with that province's cities, and curCity is searched
                    // for in the same way. For example, a province at index 4 loads data.citys[4].
                    for (s in provinceV.data!!) {
                        if (curProvince == s) {
                            curCheckedProvince = s
                            provinceV.setSelectedItemPosition(i)
                            cityV.setData(data.citys!![i].toCity())
                            var j = 0
                            cityV.data?.let {
                                for (ss in it) {
                                    if (curCity == ss) {
                                        curCheckedCity = ss
                                        cityV.setSelectedItemPosition(j)
                                        break
                                    }
                                    j++
                                }
                            }
                            break
                        }
                        i++
                    }
                }
                /* 省会选中去回调市 */
                provinceV.setOnItemSelectedListener(WheelView.OnItemSelectedListener<String> { _, item, position ->
                    cityV.setData(data.citys!![position].toCity())
                    curCheckedProvince = item
                    curCheckedCity = cityV.data.firstOrNull()
                })

                cityV.setOnItemSelectedListener(WheelView.OnItemSelectedListener<String> { _, item, _ -> curCheckedCity = item })
            }
        }

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_citys_wheel_pick)

        override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 300)

        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 300)
    }

    /**
     * 是否保存试卷？
     */
    class JudgeSaveExam(unAnsNum: Int, context: Context?, lis: OnJudgeSaveLis) : BasePop(context, (ScreenUtil.getScreenWidth() * 0.7).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT) {
        /**
         * Centered dialog 70% of the screen width. Outside taps do not close it, so the user must
         * choose one of its three buttons.
         */
        init {
            setPopupGravity(Gravity.CENTER)
            setAllowDismissWhenTouchOutside(false)
            // Each color has a light and a dark variant, picked when the popup is built, for the
            // card, the texts and the three dividers.
            findViewById<PCardView>(JklmR.id.root_layout)?.setCardBackgroundColor(Color.parseColor(if (AppHelper.isLightTheme()) "#ffffff" else "#232323"))
            findViewById<PTextView>(R.id.title_ptv)?.setTextColor(Color.parseColor(if (AppHelper.isLightTheme()) "#333333" else "#dedede"))
            findViewById<PTextView>(R.id.content_ptv)?.setTextColor(Color.parseColor(if (AppHelper.isLightTheme()) "#000000" else "#a5a5a5"))
            findViewById<PTextView>(JklmR.id.close_ptv)?.setTextColor(Color.parseColor(if (AppHelper.isLightTheme()) "#666666" else "#585858"))
            findViewById<View>(JklmR.id.line1)?.setBackgroundColor(Color.parseColor(if (AppHelper.isLightTheme()) "#f5f5f5" else "#343434"))
            findViewById<View>(JklmR.id.line2)?.setBackgroundColor(Color.parseColor(if (AppHelper.isLightTheme()) "#f5f5f5" else "#343434"))
            findViewById<View>(JklmR.id.line3)?.setBackgroundColor(Color.parseColor(if (AppHelper.isLightTheme()) "#f5f5f5" else "#343434"))
            // The unanswered count is passed to setFormat as text to fill into the content
            // message.
            findViewById<PTextView>(R.id.content_ptv).setFormat(unAnsNum.toString())
            // Both action buttons dismiss the popup before they notify the listener.
            findViewById<View>(JklmR.id.see_un_topic_ptv)?.setOnClickListener { dismiss(); lis.onSeeUnTopic() }
            findViewById<View>(JklmR.id.continue_submit_ptv)?.setOnClickListener { dismiss(); lis.onContinueSubmit() }
            findViewById<View>(JklmR.id.close_ptv)?.setOnClickListener { dismiss() }
        }

        /**
         * Only the show animation is overridden, so closing uses the base class default.
         */
        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 300)

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_judge_save_exam)
    }

    /**
     * 答题卡 popup
     * @param timeVisibility 底部栏的 visibility
     */
    class AnswerSheet(data: ExamBean, timeVisibility: Int, unAnsNum: Int, context: Context?) : BasePop(context, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight() / 5 * 3) {
        /**
         * Full-width bottom sheet three fifths of the screen tall. Because of integer division,
         * 2000/5*3 gives 1200, and 2004 gives 400*3=1200 as well.
         */
        init {
            setPopupGravity(Gravity.BOTTOM)
            setAllowDismissWhenTouchOutside(true)
            // This color is used for the title, the exit icon and the unanswered count, and it is
            // passed on to the delayed runnable.
            val stateNormalTextColor = Color.parseColor(if (AppHelper.isLightTheme()) "#303133" else "#a5a5a5")
            val bg = Color.parseColor(if (AppHelper.isLightTheme()) "#ffffff" else "#121212")

            findViewById<PTextView>(R.id.title_ptv)?.setTextColor(stateNormalTextColor)
            findViewById<PImageView>(R.id.exit_piv)?.setTint(stateNormalTextColor)

            findViewById<View>(JklmR.id.answer_ly)?.setBackgroundColor(bg)
            findViewById<View>(JklmR.id.root_layout)?.setBackgroundColor(bg)
            findViewById<View>(JklmR.id.bottom_ly)?.setBackgroundColor(Color.parseColor(if (AppHelper.isLightTheme()) "#ffffff" else "#232323"))
            findViewById<View>(JklmR.id.line_v)?.setBackgroundColor(Color.parseColor(if (AppHelper.isLightTheme()) "#f5f5f5" else "#232323"))

            // timeVisibility is applied directly as a View visibility, so it must be VISIBLE,
            // INVISIBLE or GONE.
            findViewById<View>(JklmR.id.bottom_ly)?.visibility = timeVisibility
            findViewById<View>(R.id.exit_piv)?.setOnClickListener { dismiss() }

            /*** set title ***/
            val util = SpanUtil.with(findViewById<PTextView>(R.id.title_ptv) as TextView)
            // The title starts with 0 for the right, wrong and unanswered counts. Each number gets
            // its own color and size 22.
            util.append("答对：").append("0").setForegroundColor(Color.parseColor("#007AFF"))
            util.setFontSize(22, true)
            util.append("  答错：").append("0").setForegroundColor(Color.parseColor("#F55959"))
            util.setFontSize(22, true)
            util.append("  未答：").append("0").setForegroundColor(stateNormalTextColor)
            util.setFontSize(22, true)
            util.create()
            // The 550ms delay is longer than the 500ms show animation, so the runnable starts
            // after the sheet has finished sliding in.
            ThreadUtils.postDelayed(AnswerSheetRunnable(this, data, unAnsNum, stateNormalTextColor), 550L)
        }

        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 500)

        override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 500)

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_answer_sheet)
    }

    /**
     * Settings menu for an exam topic: report the topic, toggle the font size, and switch between
     * day and night themes. Its labels and icons follow the theme that is current when it opens.
     */
    class ExamSetting(context: Context?, topicId: String) : BasePop(context) {
        init {
            setPopupGravity(Gravity.BOTTOM)
            setAllowDismissWhenTouchOutside(true)
            val isL = AppHelper.isLightTheme()
            val modeTv = findViewById<PTextView>(JklmR.id.mode_toggle_ptv)
            val triangleBg = Color.parseColor(if (isL) "#ffffff" else "#232323")
            val splitColor = Color.parseColor(if (isL) "#dedede" else "#585858")

            val themeTextColor = Color.parseColor(if (isL) "#000000" else "#a5a5a5")

            findViewById<PImageView>(JklmR.id.triangle_piv)?.setTint(triangleBg)
            findViewById<CardView>(R.id.temp_ly)?.setCardBackgroundColor(triangleBg)
            findViewById<View>(JklmR.id.line1)?.setBackgroundColor(splitColor)
            findViewById<View>(JklmR.id.line2)?.setBackgroundColor(splitColor)

            findViewById<PTextView>(JklmR.id.mode_toggle_ptv)?.setDrawableTint(themeTextColor)?.setTextColor(themeTextColor)
            findViewById<PTextView>(JklmR.id.font_ptv)?.setDrawableTint(themeTextColor)?.setTextColor(themeTextColor)
            findViewById<PTextView>(JklmR.id.report_topic_ptv)?.setDrawableTint(themeTextColor)?.setTextColor(themeTextColor)

            modeTv?.text = if (isL) "夜间模式" else "白天模式"
            modeTv?.setDrawableLeft(if (isL) JklmR.mipmap.yejian3x else JklmR.mipmap.baitian3x)

            // The large font counts as on only when the stored size is exactly 26. The default of
            // 16, or any other value, shows the enlarge label.
            val shouldBigFont = Prefs.getFloat("jdoe_font_size", 16f) == 26f

            findViewById<PTextView>(JklmR.id.font_ptv).text = if (shouldBigFont) "字体缩小" else "字体放大"

            // Opens ReportTopicAc with the topic id in its bundle.
            findViewById<View>(JklmR.id.report_topic_ly).setOnClickListener {
                dismiss()
                ActivityUtils.startActivity(BundleUtils.bundleOf(Param("topicId", topicId)), ReportTopicAc::class.java)
            }
            findViewById<View>(JklmR.id.font_ly).setOnClickListener {
                // Always posts 1 on "toggleFontSize". NewsSet posts the actual point size on the
                // same key.
                EventBus.post(1, "toggleFontSize")
                dismiss()
            }
            // The popup closes first in both cases. While the system is in dark mode the switch is
            // refused with a toast, and otherwise "examThemeToggle" is posted.
            findViewById<View>(JklmR.id.mode_toggle_ly).setOnClickListener {
                dismiss()
                if (AppHelper.isSystemDarkMode()) showToast("系统为深色模式时，不能切换试卷主题")
                else EventBus.post(1, "examThemeToggle")
            }//切换 日间/夜间 模式
        }

        /**
         * Slides in from 350dp above its final place over 450ms.
         */
        override fun onCreateShowAnimation(): Animation = TranslateAnimation(0f, 0f, -dipToPx(350f).toFloat(), 0f).apply {
            duration = 450
        }

        /**
         * With a tension of -4 the Android overshoot formula dips slightly below 0 early on, about
         * -0.05 at 10% of the time. The panel therefore moves a little the wrong way before it
         * slides up 350dp.
         */
        override fun onCreateDismissAnimation(): Animation = TranslateAnimation(0f, 0f, 0f, -dipToPx(350f).toFloat()).apply {
            duration = 450
            interpolator = OvershootInterpolator(-4f)
        }

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_exam_setting)
    }

    /**
     * Centered image ad 75% of the screen width that cannot be closed by an outside tap. Tapping
     * the image closes it and follows the ad's jump target.
     */
    class MainAd(context: Context, bean: MainAdBean.DataBean.ResultBean) : BasePop(context, (ScreenUtil.getScreenWidth() * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT) {
        init {
            setAllowDismissWhenTouchOutside(false)
            setPopupGravity(Gravity.CENTER)
            setOnDismiss(JklmR.id.close_piv)
            val bg = findViewById<PImageView>(JklmR.id.ad_bg_piv)
            val width = (ScreenUtil.getScreenWidth() * 0.75).toInt()
            // The image is 1.2 times as tall as it is wide. A 1080px screen gives 810 by 972.
            ViewSizeUtils.setSize(bg, width, (width * 1.2).toInt())
            bean.image?.let {
                // Addresses that do not start with "http" are treated as relative paths and get a
                // fixed host prefix. Full addresses are used as they are.
                bg.displayImage(if (!it.startsWith("http")) "https://assets.example/$it" else it)
            }

            bg.setOnClickListener {
                dismiss()
                // The popup is dismissed before routing. A null query passes null profession and
                // direction ids.
                PageRouter.jump(bean.jump_id, bean.jump_type, bean.query?.getProfession_id(), bean.query?.getDirection_id())
            }
        }

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_main_ad)

        /**
         * Only the show animation is overridden, an 800ms slide.
         */
        override fun onCreateShowAnimation(): Animation = super.getTranslateVerticalAnimation(1f, 0f, 800)
    }

    /**
     * Centered dialog that offers either sharing or buying. Sharing is handled by
     * ExamShareAndBuyListener with this popup, the share bean and the caller's listener. Buying
     * opens the order screen.
     */
    class ExamShareAndBuy(context: Context?, b: ExamShareBean.DataBean, id: String, vipAdvantage: String?, lis: View.OnClickListener) : BasePop(context) {
        init {
            setPopupGravity(Gravity.CENTER)
            setOnDismiss(R.id.exit_piv)
            setAllowDismissWhenTouchOutside(false)
            // The app name is filled into the content text.
            findViewById<PTextView>(R.id.content_ptv)?.setFormat(AppUtils.getAppName())
            findViewById<View>(JklmR.id.share_ly)?.setOnClickListener(ExamShareAndBuyListener(this, context, b, lis))
            // The VIP advantage text is filled into the buy label. The click opens ConfirmOrderAc
            // with the stored "jdoe_direction" and the value 3.
            findViewById<PTextView>(JklmR.id.buy_ptv)?.apply { setFormat(vipAdvantage) }?.setOnClickListener {
                dismiss()
                ConfirmOrderAc.to(SpUtils.getString("jdoe_direction"), 3)
            }
        }

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_exam_share_and_buy)

        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 500)

        override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 500)
    }

    /**
     * Bottom share sheet. Each entry dismisses first and then calls ShareUtils.shareByType with 0
     * to 3, in the order WeChat, Moments, QQ, Qzone. A null bean is passed through unchanged.
     */
    class Share(context: Context?, bean: ExamShareBean.DataBean?) : BasePop(context) {
        init {
            setPopupGravity(Gravity.BOTTOM)
            findViewById<View>(JklmR.id.exit_ly)?.setOnClickListener { dismiss() }

            findViewById<View>(R.id.wechat_ly)?.setOnClickListener { dismiss(); ShareUtils.shareByType(context, 0, bean) }
            findViewById<View>(R.id.moments_ly)?.setOnClickListener { dismiss(); ShareUtils.shareByType(context, 1, bean) }
            findViewById<View>(R.id.qq_ly)?.setOnClickListener { dismiss(); ShareUtils.shareByType(context, 2, bean) }
            findViewById<View>(R.id.qzone_ly)?.setOnClickListener { dismiss(); ShareUtils.shareByType(context, 3, bean) }
        }

        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 500)

        override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 500)

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_share)
    }

    /**
     * 支付方式
     */
    class Pay(context: Context?, callBack: Callback<BasePop>? = null, callBack1: Callback<BasePop>? = null) : BasePop(context) {
        /**
         * Each payment row either hands the popup to its callback, which leaves it open, or, with
         * no callback, dismisses and posts "launchPay" with 0 for WeChat and 1 for Alipay.
         */
        init {
            setPopupGravity(Gravity.BOTTOM)
            setOnDismiss(JklmR.id.exit_ly)
            findViewById<View>(R.id.wechat_ly)?.setOnClickListener { if (callBack != null) callBack.callback(this) else {
                dismiss(); EventBus.post(0, "launchPay")
            } }
            findViewById<View>(JklmR.id.alipay_ly)?.setOnClickListener { if (callBack1 != null) callBack1.callback(this) else {
                dismiss(); EventBus.post(1, "launchPay")
            } }
        }

        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 500)

        override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 500)

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_pay)
    }

    /**
     * 资讯设置 pop：亮度、字号、分享
     */
    class NewsSet(ac: BaseAc) : BasePop(ac) {
        /**
         * Bottom sheet for brightness, font size and sharing.
         */
        init {
            setPopupGravity(Gravity.BOTTOM)

            val f12 = findViewById<PTextView>(JklmR.id.small_ptv)
            val f16 = findViewById<PTextView>(JklmR.id.middle_ptv)
            val f20 = findViewById<PTextView>(JklmR.id.big_ptv)
            val f24 = findViewById<PTextView>(JklmR.id.most_big_ptv)
            // A position in these two lists is the font position used by setFont. Both lists must
            // keep this order and hold four entries.
            val textViews = mutableListOf(f12, f16, f20, f24)
            val circle1 = findViewById<PCardView>(JklmR.id.small_circle)
            val circle2 = findViewById<PCardView>(JklmR.id.middle_circle)
            val circle3 = findViewById<PCardView>(JklmR.id.big_circle)
            val circle4 = findViewById<PCardView>(JklmR.id.most_big_circle)
            val circles = mutableListOf(circle1, circle2, circle3, circle4)

            // The bar starts at the activity window's current brightness, and its listener changes
            // that same window.
            findViewById<SeekBar>(JklmR.id.brightness_bar)?.apply {
                val window = (ac).window
                progress = BrightnessUtils.getBrightness(window)
                setOnSeekBarChangeListener(NewsSetSeekBarListener(window))
            }

            // Plus and minus step the selected position by one through setFontSize.
            findViewById<View>(JklmR.id.font_add_piv).setOnClickListener { setFontSize(textViews, circles) }
            findViewById<View>(JklmR.id.font_minus_piv).setOnClickListener { setFontSize(textViews, circles, false) }

            findViewById<View>(R.id.exit_piv).setOnClickListener { dismiss() }  //取消弹窗

            val moveLy = findViewById<View>(JklmR.id.move_ly)
            // Posted so that the runnable runs after move_ly is attached, with access to the popup
            // and both view lists.
            moveLy.post(NewsSetRunnable(this, moveLy, textViews, circles))

            // Each share entry posts its index 0 to 3 on "newsShareIndex" and then dismisses.
            findViewById<View>(R.id.wechat_ly)?.setOnClickListener { EventBus.post(0, "newsShareIndex");dismiss() }
            findViewById<View>(R.id.moments_ly)?.setOnClickListener { EventBus.post(1, "newsShareIndex");dismiss() }
            findViewById<View>(R.id.qq_ly)?.setOnClickListener { EventBus.post(2, "newsShareIndex");dismiss() }
            findViewById<View>(R.id.qzone_ly)?.setOnClickListener { EventBus.post(3, "newsShareIndex");dismiss() }

            val outSize = Prefs.getFloat("jdoe_font_size", 20f)
            // Maps the stored size to a position: 16 gives 0, 20 gives 1, 24 gives 2, and anything
            // else, including 26, gives 3. An unset value defaults to 20 and so gives 1.
            val position = when (outSize) {
                16f -> 0; 20f -> 1; 24f -> 2; else -> 3
            }

            // isFirst only marks the current size without saving it or posting an event.
            setFont(position, textViews, circles, true)
        }

        /** setFont
         * @param position 0 : 16; 1 : 20; 2 : 24; 3 : 26
         * @param isFirst 是否首次设置字体，首次时不保存字号，也不发送事件 */
        private fun setFont(position: Int, textViews: List<PTextView>, circles: List<PCardView>, isFirst: Boolean = false) {
            // Rejects positions outside 0 to 3. Pressing minus at position 0 produces -1 and does
            // nothing.
            if (position < 0 || position > 3) return
            if (!isFirst) {
                // Converts the position to a size: 1 gives 20, 2 gives 24, 3 gives 26, and 0 gives
                // 16.
                val outSize: Float = when (position) {
                    1 -> 20f; 2 -> 24f; 3 -> 26f; else -> 16f
                }
                SpUtils.put("jdoe_font_size", outSize)
                // After saving, the size is posted as an Int, for example 24, on "toggleFontSize".
                EventBus.post(outSize.toInt(), "toggleFontSize")
            }
            (0..3).forEach { index ->
                textViews[index].isSelected = position == index
                textViews[index].setBackgroundResource(if (index == position) JklmR.mipmap.font_select else 0)
                circles[index].isSelected = position == index
                textViews[index].setOnClickListener { setFont(index, textViews, circles) }
                circles[index].setOnClickListener { setFont(index, textViews, circles) }
            }
        }

        /**
         * set fontSize next or progress
         * @param next 下一个尺寸
         */
        fun setFontSize(textViews: List<PTextView>, circles: List<PCardView>, next: Boolean = true) {
            // The current position is the last selected text view, or 0 if none is selected.
            var curI = 0
            textViews.forEachIndexed { index, pTextView ->
                if (pTextView.isSelected) curI = index
            }
            // setFont then saves the new position and silently ignores -1 and 4. For example,
            // position 2 with plus becomes 3 and saves 26.
            if (next) curI++
            else
                curI--
            setFont(curI, textViews, circles)
        }

        override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 500)

        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 500)

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_news_de_setting)
    }

    /**
     * 评论 pop
     * @param isCourse true 时使用课程评论接口
     */
    class SendComment(var id: String?, context: Context?, isCourse: Boolean = true) : BasePop(context) {
        /**
         * Bottom sheet for writing a rating and a comment.
         */
        init {
            setPopupGravity(Gravity.BOTTOM)
            findViewById<View>(R.id.exit_piv)?.setOnClickListener { dismiss() }

            val ratingBar = findViewById<RatingBar>(R.id.rating_bar)
            val stateTv = findViewById<PTextView>(JklmR.id.rating_state_ptv)
            // The rating bar is given 22 and a listener that updates the state label.
            ratingBar?.setHasClick(22, SendCommentRatingListener(stateTv))

            // isCourse chooses which comment endpoint receives the submission.
            val url = if (isCourse) ApiConfig.courseCommentUrl() else ApiConfig.commentUrl()
            val content = findViewById<PEditText>(R.id.content_pet)
            // The submit click handler and the subscriber registered through AppHelper.register
            // both receive the endpoint, the input box and the rating bar.
            findViewById<View>(JklmR.id.submit_ly)?.setOnClickListener(SendCommentClick(this, content, url, ratingBar))

            AppHelper.register(this, SendCommentSubmit<Any>(this, url, content, ratingBar))
        }

        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 500)

        override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 500)

        override fun onDismiss() {
            // Requests tagged with this popup are cancelled before the base dismiss runs. The
            // popup is then removed from EventBus.
            Http.cancel(this)
            super.onDismiss()
            EventBus.unregister(this)
        }

        override fun onCreateContentView(): View {
            return createPopupById(JklmR.layout.pop_send_comment)
        }
    }

    /**
     * (课程)领取优惠券 pop
     */
    class ReceiveCoupon(context: Context?, list: List<CourseDeBean.DataBean.CardBean>) : BasePop(context) {
        /**
         * Bottom sheet that lists the course coupons. ReceiveCouponConverter is given the context
         * and the list view.
         */
        init {
            setPopupGravity(Gravity.BOTTOM)

            findViewById<View>(R.id.exit_piv)?.setOnClickListener { dismiss() }

            val prv = findViewById<PRecyclerView>(R.id.prv)
            prv?.setAdapterSup(CourseDeBean.DataBean.CardBean(), ReceiveCouponConverter<Any>(context, prv))?.setNewData(list)
        }

        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 500)

        override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 500)

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_receive_coupon_history)
    }

    /**
     * (优惠券)用户优惠券 优惠券
     * @param card 当前选择的优惠券，或 null
     */
    class UserCoupon(context: Context?, list: MutableList<OrderInfoBean.DataBean.CardBean>, card: OrderInfoBean.DataBean.CardBean? = null) : BasePop(context) {
        /**
         * Bottom sheet for choosing which of the user's coupons to apply to an order.
         */
        init {
            setPopupGravity(Gravity.BOTTOM)

            findViewById<PTextView>(R.id.temp_ly)?.text = "优惠券"
            setOnDismiss(R.id.exit_piv)

            val prv = findViewById<PRecyclerView>(R.id.prv)
            /* 如果当前card，则选择 当前card */
            if (card != null) {
                list.forEach { it.use = it.id == card.id }
                list.sortWith(UserCouponComparator())
            }
            prv?.setAdapterSup(OrderInfoBean.DataBean.CardBean(), UserCouponConverter<Any>(prv))
            prv?.setNewData(list)

            setOnClickLis(JklmR.id.confirm_pcv, View.OnClickListener {
                // If no coupon has use == true, an empty CardBean is posted on "useCoupon", which
                // means no coupon. Otherwise the first flagged one is posted.
                var curCard = OrderInfoBean.DataBean.CardBean()//默认不使用优惠券
                prv?.getAdapterSup(OrderInfoBean.DataBean.CardBean())?.data?.firstOrNull { d -> d.use == true }?.let { curCard = it }
                EventBus.post(curCard, "useCoupon")
                dismiss()
            })
        }

        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 500)

        override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 500)

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_receive_coupon)
    }

    /**
     *
     * 课程详情 - 准备缓存 pop
     */
    class ReadyCache(context: Context?, chapterId: String?, datingId: String?, cId: String?, fileNum: String?, xirrNumber: String?) : BasePop(context) {
        /**
         * Course detail sheet with a cache action and an ask action.
         */
        init {
            setPopupGravity(Gravity.BOTTOM)
            findViewById<View>(R.id.exit_piv)?.setOnClickListener { dismiss() }
            // The cache action is handled by ReadyCacheClick, which receives this popup and the
            // course and file values.
            findViewById<TextView>(JklmR.id.ready_cache_ptv)?.setOnClickListener(ReadyCacheClick(this, datingId, context, cId, fileNum, xirrNumber))
            // Opens AskAc with cId as "id" and then dismisses.
            findViewById<TextView>(JklmR.id.me_send_ask_ptv)?.setOnClickListener { ActivityUtils.startActivity(BundleUtils.bundleOf(Param("id", cId)), AskAc::class.java); dismiss() }
        }

        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 300)

        override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 300)

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_ready_down)
    }

    /**
     * 章节下载 pop：选择章节，把未缓存的视频加入缓存列表
     */
    class SectionDown(context: Context?, cid: String?, title: String?, cover: String?, list: MutableList<MultiItemEntity>?) : BasePop(context, -1, (ScreenUtil.getScreenHeight() * 0.6).toInt()) {
        /**
         * Bottom sheet 60% of the screen tall. The download button stays disabled until the
         * converter, which is given the count label and the button, changes it.
         */
        init {
            setPopupGravity(Gravity.BOTTOM)
            setOnDismiss(JklmR.id.cancel_down_ptv)

            val tv = findViewById<PTextView>(JklmR.id.select_num_ptv)
            val ok = findViewById<PCardView>(JklmR.id.down_ly)
            val prv = findViewById<PRecyclerView>(R.id.prv)
            ok?.isEnabled = false
            prv?.setAdapterSup(CourseCatalog1Bean.DataBean.ListInfoBean(), SectionDownConverter<Any>(prv, tv, ok))?.emptyView = EmptyV(context)
            // Only items of type 0 are kept and cast to CatalogMul0. For each of their videos the
            // cache state is looked up by resource_id, with a missing id read as an empty string.
            // The videos in state -1 are counted into num. For example, 5 videos with 2 in state
            // -1 give num 2.
            if (StringUtils.isNotEmpty(list)) {
                val result = ArrayList<CourseCatalog1Bean.DataBean.ListInfoBean>()
                list!!.forEach {
                    if (it.itemType == 0) {
                        var count = 0
                        it as CatalogMul0//筛选本地有没有这些视频
                        if (StringUtils.isNotEmpty(it.bean?.video_list)) it.bean?.video_list!!.forEach { d1 ->
                            d1.state = CacheManager.getState(d1.resource_id.orEmpty())
                            if (d1.state == -1) count++
                        }
                        it.bean?.select = false
                        it.bean?.num = count
                        // Each chapter starts unselected. The !! throws if an item of type 0 has
                        // no bean.
                        result.add(it.bean!!)
                    }
                }

                prv?.setNewData(result)
            }

            //下载所有选中的
            ok?.setOnClickListener {
                // An empty list makes the click do nothing.
                if (StringUtils.isNotEmpty(prv?.adapterSup?.data)) {
                    val videos = ArrayList<VCacheBean.CourseData.VideoData>()
                    // From every selected chapter, the videos still in state -1 are copied into
                    // VideoData. Every chapter's num is reset to 0, whether or not it is selected.
                    prv?.getAdapterSup(CourseCatalog1Bean.DataBean.ListInfoBean())?.data!!.forEach { d ->
                        if (d.select && StringUtils.isNotEmpty(d.video_list)) d.video_list!!.forEach { d1 ->
                            if (d1.state == -1) videos.add(VCacheBean.CourseData.VideoData().apply(d1))
                        }
                        d.num = 0
                    }
                    // With nothing collected, a toast asks for a chapter and the popup stays open.
                    // Otherwise the videos are queued under cid, title and cover, the list is
                    // refreshed, "sectionDown" is posted and the popup closes.
                    if (StringUtils.isEmpty(videos)) showToast("请选择章节")
                    else {
                        CacheManager.addVideos(VCacheBean.CourseData(cid, title, cover), videos)
                        prv.adapterSup?.notifyDataSetChanged()
                        EventBus.post(1, "sectionDown")
                        showToast("成功加入缓存列表")
                        dismiss()
                    }
                }
            }
        }

        override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 300)

        override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 300)

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_section_down)
    }


    /**
     * Centered preview of an invitation image, with actions to switch type, download and share.
     * curPath, the loaded address, drives the download and share actions.
     */
    class InvitedTypeImg(context: Context, i: String) : BasePop(context) {
        private val piv by lazy { findViewById<PImageView>(R.id.piv) }
        private val patter_v by lazy { findViewById<View>(JklmR.id.patter_v) }
        /**
         * Resolved lazily on first use from the top activity, which must be a BaseAc or the cast
         * throws.
         */
        val ac: BaseAc by lazy { ActivityUtils.getTopActivity() as BaseAc }

        /**
         * Stays null until an image address is known. While it is null the download and share
         * clicks do nothing.
         */
        var curPath: String? = null

        var curI = "0"

        init {
            setAllowDismissWhenTouchOutside(false)
            setPopupGravity(Gravity.CENTER)
            setOnDismiss(JklmR.id.close_ptv)
            // The first load also hides the progress view once an image source is known.
            getImg(i, true)
            findViewById<View>(R.id.switch_ly)?.setOnClickListener(InvitedTypeImgClickListener(this, context))

            /* 下载图片 请求权限 */
            setOnClickLis(JklmR.id.down_ly, View.OnClickListener { if (curPath != null) EventBus.post(1, "invitedImgDown") })
            EventBus.observe(context, "invitedImgDownPermissionSuc", InvitedTypeImgSaveListener<Any>(this, context))

            /* 微信 / 朋友圈 / QQ 分享 */
            setOnClickLis(R.id.wechat_ly, View.OnClickListener { curPath?.let { ShareUtils.shareWithDefaults(context, Wechat.NAME, it) } })
            setOnClickLis(JklmR.id.wechat_moments_ly, View.OnClickListener { curPath?.let { ShareUtils.shareWithDefaults(context, WechatMoments.NAME, it) } })
            setOnClickLis(R.id.qq_ly, View.OnClickListener { curPath?.let { ShareUtils.shareWithDefaults(context, QQ.NAME, it) } })
        }

        /** 切换当前图片，优先使用本地缓存的地址 */
        fun getImg(i: String, first: Boolean = false) {
            // curI is updated before loading, so the switch listener can see the type that was
            // last asked for.
            curI = i
            // The cache key is the stored "app_token" string followed by "jdoe_share_img" and the
            // index, so token T with i "2" gives "Tjdoe_share_img2". A cached value is used at
            // once and the request is skipped.
            SpUtils.getString(SpUtils.getString("app_token") + "jdoe_share_img" + i)?.let {
                if (first) findViewById<View>(R.id.ppb)?.visibility = View.GONE
                curPath = it
                // Glide loads the image into piv. GlidePalette, attached as the request listener,
                // colors patter_v's background from that image with a crossfade.
                val request = Glide.with(context).load(it)
                val palette = GlidePalette.with(it)
                palette.use(3)
                palette.intoBackground(patter_v)
                palette.crossfade(true)
                request.listener(palette)
                request.into(piv)
                return
            }
            // Without a cached value, the image for type i is requested. On success the returned
            // data becomes curPath, which may be null, and is loaded the same way. This path
            // writes nothing to the cache key.
            val http = Http.post(context, ApiConfig.invitedImgUrl(), InvitedRegisterImgBean())
            http.param("type", i)
            http.success(object : OnSuccessCallback<InvitedRegisterImgBean> {
                override fun onSuccess(bean: InvitedRegisterImgBean?) {
                    if (first) findViewById<View>(R.id.ppb)?.visibility = View.GONE
                    curPath = bean?.data
                    val request = Glide.with(context).load(bean?.data)
                    val palette = GlidePalette.with(bean?.data)
                    palette.use(3)
                    palette.intoBackground(patter_v)
                    palette.crossfade(true)
                    request.listener(palette)
                    request.into(piv)
                }
            })
            http.execute()
        }

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_invited_type_img)

        /**
         * Fades out on close and fades in on show.
         */
        override fun onCreateDismissAnimation(): Animation = getDefaultAlphaAnimation(false)

        override fun onCreateShowAnimation(): Animation = getDefaultAlphaAnimation()
    }

    /**
     * Centered grid of invitation types 90% of the screen width, with a blurred backdrop. Outside
     * taps close it only when outSideDismiss is true.
     */
    class InvitedType(context: Context, lis: View.OnClickListener, outSideDismiss: Boolean = false) : BasePop(context, (ScreenUtil.getScreenWidth() * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT) {
        init {
            setBlurBackgroundEnable(true)
            setAllowDismissWhenTouchOutside(outSideDismiss)

            setPopupGravity(Gravity.CENTER)
            setOnDismiss(JklmR.id.close_piv)

            // The nine images pair by index with the nine labels below. The converter is given the
            // images and the caller's listener, so both lists must keep the same length and order.
            val imgs = mutableListOf(
                    JklmR.mipmap.invited_type1,
                    JklmR.mipmap.invited_type2,
                    JklmR.mipmap.invited_type3,
                    JklmR.mipmap.invited_type4,
                    JklmR.mipmap.invited_type5,
                    JklmR.mipmap.invited_type6,
                    JklmR.mipmap.invited_type7,
                    JklmR.mipmap.invited_type8,
                    JklmR.mipmap.invited_type9)
            findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup("", InvitedTypeItemConverter<Any>(this, imgs, lis))?.setNewData(
                    mutableListOf("综合", "头条新闻", "一级建造师",
                            "二级建造师", "消防工程师", "造价工程师", "监理工程师", "三类人员", "特殊工种")
            )
        }

        override fun onCreateContentView(): View = createPopupById(JklmR.layout.pop_invited_type)

        override fun onCreateDismissAnimation(): Animation = getDefaultAlphaAnimation(false)

        override fun onCreateShowAnimation(): Animation = getDefaultAlphaAnimation()
    }

}
