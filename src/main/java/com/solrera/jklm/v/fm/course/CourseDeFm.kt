/*
 * Shows a course's detail page. It reads the course id, requests the detail through Http, and on
 * success fills the header views, a two-page pager with its tab strip, and the coupon and
 * limited-discount panels. It then hands the detail to the host activity and switches the state
 * layout to content. The first load, the retry button and the login refresh all rerun getData,
 * while two EventBus events patch parts of the same inflated view. The collect state is kept only
 * in the collect button's label, which collectionUi writes and the click handler reads back.
 */
package com.solrera.jklm.v.fm.course

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.ApiConfig
import app.common.AppHelper
import com.solrera.jklm.R
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.course.CourseDeBean
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.cv.Pvp
import com.solrera.jklm.v.cv.RatingBar
import com.solrera.jklm.v.fm.server.WebFm
import com.solrera.jklm.v.rv.HeadPiv
import lib.common.frame.EventBus
import app.ui.base.BaseFragment
import common.frame.http.Http
import common.frame.http.RequestBuilder
import app.ui.listener.EventListener
import j.a.a.e.ResUtils
import lib.core.common.util.StringUtils
import common.core.util.tools.ThreadUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import win.zwping.code.cview.SwitchPageStateLayout
import win.zwping.code.review.PCardView
import win.zwping.code.review.PTextView

/**
 * 课程 详情
 */
class CourseDeFm() : BaseFragment() {

    /**
     * Sent as the "id" param of the detail and collect requests. It is set in initView from the
     * arguments, replaced by the saved state when one exists, and written back in
     * onSaveInstanceState under the same key.
     */
    var courseId: String? = null

    override fun setIsLazy() = false
    override fun bindLayout() = R.layout.fm_course_de

    /**
     * Sets both the label and the start icon. The label it writes ("取消" or "收藏") is what the
     * collect click handler compares against to choose between adding and cancelling.
     */
    fun collectionUi(collected: Boolean) {
        val d = ResUtils.getDrawable(if (collected) R.mipmap.quxiaoshoucang_3x else R.mipmap.shoucang_3x)
        requireView().findViewById<PTextView>(R.id.collection_ptv)!!.text = if (collected) "取消" else "收藏"
        requireView().findViewById<PTextView>(R.id.collection_ptv)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null)
    }

    // 获取网络数据
    private fun getData() {
        // Each call builds a fresh request, so a retry or login refresh refills every view from
        // the new response.
        val r: RequestBuilder<CourseDeBean> = Http.create(context, ApiConfig.instance.courseDetail(), CourseDeBean())
        r.param("id", courseId)
        r.onSuccess { data: CourseDeBean? ->
            collectionUi(data?.data?.collect == 1)
            requireView().findViewById<TextView>(R.id.title_ptv)?.text = data?.data?.title
            requireView().findViewById<PTextView>(R.id.time_ptv)?.setFormat(data?.data?.validity_cn, data?.data?.video_num)
            requireView().findViewById<TextView>(R.id.origin_coin_ptv)?.text = data?.data?.price
            requireView().findViewById<TextView>(R.id.coin_ptv)?.text = data?.data?.current_price.toString()
            requireView().findViewById<HeadPiv>(R.id.school_logo_piv)?.displayImage(data?.data?.avatars)
            // Shows the organization name, and falls back to the teacher name only when org_name
            // is null.
            requireView().findViewById<TextView>(R.id.school_name_ptv)?.text = data?.data?.org_name ?: data?.data?.teacher_name
            requireView().findViewById<RatingBar>(R.id.rating_bar)?.setRating(14, data?.data?.mark?.mark)
            requireView().findViewById<PTextView>(R.id.score_ptv)?.setFormat(data?.data?.mark?.mark, data?.data?.buy_num)
            // Page order must match the tab titles on the next line: index 0 is the intro web page
            // loaded from url, and index 1 is the handout page for this course id.
            requireView().findViewById<Pvp>(R.id.pvp)?.setAdapterFm(childFragmentManager, arrayListOf<BaseFragment>(WebFm().setUrl(data?.data?.url), WordFm().setId(courseId)))
            AppHelper.instance.createNavigator(context, arrayListOf("课程介绍", "课程讲义"), requireView().findViewById<MagicIndicator>(R.id.magic_indicator), requireView().findViewById<Pvp>(R.id.pvp), shouldExpand = false)

            // The coupon panel stays hidden unless the card list is non-empty. When it is shown,
            // the list is stored in the panel's tag so the receive button can hand it to the
            // popup.
            if (StringUtils.isNotEmpty(data?.data?.card)) {
                // 没有领取
                val noReceive = data?.data?.card!!.find { bean -> bean.is_have == 0 } != null
                requireView().findViewById<PCardView>(R.id.receive_ly)!!.isSelected = !noReceive
                requireView().findViewById<TextView>(R.id.receive_ptv)?.text = if (noReceive) "领取" else "已领取"
                requireView().findViewById<TextView>(R.id.coupon_ptv)?.text = if (noReceive) "您有优惠券可领取" else "已领取优惠卷"
                requireView().findViewById<ConstraintLayout>(R.id.coupons_ly)?.tag = data?.data?.card
                requireView().findViewById<ConstraintLayout>(R.id.coupons_ly)?.visibility = View.VISIBLE
            }
            // The panel is visible only when privilege is 1.
            requireView().findViewById<PCardView>(R.id.limit_discounts_ly)?.setVisible(data?.data?.privilege == 1)

            // 通知课程信息
            (ac as CourseDeAc).curState(data?.data)

            requireView().findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showContent()
        }
        // On failure the state layout shows its error page, whose retry button calls getData
        // again.
        r.onError { requireView().findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart() }
        r.execute()
    }

    /**
     * Registers the coupon listener before the first load. The load waits 200 ms and is skipped if
     * isChangeUi is false at that moment.
     */
    override fun doBusiness() {
        // 通知更新优惠券状态
        EventBus.observe<Int>(this, "receiveCouponSuc", EventListener { value ->
            requireView().findViewById<PCardView>(R.id.receive_ly)?.isSelected = (value == 0)
            requireView().findViewById<TextView>(R.id.receive_ptv)?.text = (if (value == 0) "已领取" else "领取")
            requireView().findViewById<TextView>(R.id.coupon_ptv)?.text = (if (value == 0) "已领取优惠卷" else "您有优惠券可领取")
        })
        ThreadUtils.postDelayed({ if (isChangeUi) getData() }, 200)
    }


    override fun initView(savedInstanceState: Bundle?) {
        courseId = arguments?.getString("id")
        // A saved id takes precedence over the argument id, so a recreated fragment keeps the
        // course it had.
        savedInstanceState?.let { courseId = it.getString("id") }

        requireView().findViewById<PTextView>(R.id.collection_ptv)?.setOnClickListener {// 收藏操作
            // The direction is read from the current label: "收藏" means add, and anything else
            // means cancel. After a successful request, collectionUi(isAdd) flips the label so the
            // next tap does the opposite.
            val isAdd = requireView().findViewById<PTextView>(R.id.collection_ptv)!!.content == "收藏"
            // When checkLogin returns false, no request is sent.
            if (AppHelper.instance.checkLogin()) {
                val config = ApiConfig.instance
                val r: RequestBuilder<BaseBean> = Http.create(context, if (isAdd) config.addCollect() else config.cancelCollect(), BaseBean())
                r.param("type", "1")
                r.showLoading()
                r.param("id", courseId)
                r.onSuccess { data: BaseBean? ->
                    showToast(if (isAdd) "收藏成功" else "取消收藏成功")
                    collectionUi(isAdd)
                }
                r.execute()
            }
        }

        // 领取优惠券
        requireView().findViewById<PCardView>(R.id.receive_ly)?.setOnClickListener {
            if (AppHelper.instance.checkLogin()) {
                // Reads back the card list that getData stored on coupons_ly.
                val data = requireView().findViewById<ConstraintLayout>(R.id.coupons_ly)?.tag as List<CourseDeBean.DataBean.CardBean>
                Pop.ReceiveCoupon(context, data).showPopupWindow()
            }
        }

        requireView().findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.setOnRetryClickListener {
            getData()
        }

        // After a login refresh the whole detail is fetched again.
        AppHelper.instance.addLoginRefreshCallback(this, EventListener { getData() })

        // 限时优惠活动结束
        EventBus.observe<Int>(this, "discountsEnd", EventListener { value -> requireView().findViewById<PCardView>(R.id.limit_discounts_ly)?.visibility = View.GONE })

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("id", courseId)
    }

}
