/*
 * Custom RelativeLayout that inflates a course card and fills it from a CourseMainBean with a
 * banner, a navigation menu, a live notice, a pushed course list and an ad card. The constructor
 * sets up the list adapter and the click routes once. init(owner) passes a lifecycle owner to the
 * banner. setData stores the bean in CourseMainLoader before it feeds each child view.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.lifecycle.LifecycleOwner
import app.common.AppHelper
import app.data.main.CourseMainLoader
import app.helper.PageRouter
import com.dramevia.wk.R as WkR
import com.solrera.jklm.R
import com.solrera.jklm.bean.course.CourseMainBean
import com.solrera.jklm.v.ac.course.AllCourseAc
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.ac.course.GroupCourseAc
import com.solrera.jklm.v.ac.order.ConfirmOrderAc
import lib.core.common.view.adapter.ItemConverter
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.StringUtils as EmptyUtils
import common.utils.ToastUtils
import j.a.a.e.ViewSizeUtils as ViewUtils
import core.lib.app.Prefs as ParamUtils
import win.zwping.code.review.PEditText
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

class AllCourseCardLy @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.cv_all_course_card, this)
        findViewById<PRecyclerView>(R.id.compose_prv)
                ?.setAdapterSup(CourseMainBean.DataBean.PushBean(), ItemConverter<CourseMainBean.DataBean.PushBean> { bind ->
                    val holder = bind.holder
                    // Rows missing a holder or an item are skipped and keep whatever they showed
                    // before.
                    if (holder == null || bind.item == null) return@ItemConverter
                    holder.setText(WkR.id.title_ptv, bind.item?.title)
                            .setText(WkR.id.money_ptv, bind.item?.current_price.toString())
                    holder.getView<PImageView>(WkR.id.cover_piv)?.displayImage(bind.item?.cover)
                    holder.getView<PImageView>(WkR.id.head_piv)?.displayImage(bind.item?.avatars)
                    holder.itemView.setOnClickListener {
                        // The cover view is passed with the id, cover and title to the detail
                        // screen. context!! throws if the view was built with a null context.
                        CourseDeAc.to(context!!, bind.holder.getView<View>(WkR.id.cover_piv), bind.item?.id, bind.item?.cover, bind.item?.title)
                    }
                })
        findViewById<PTextView>(R.id.compose_all_ptv)?.setOnClickListener { ActivityUtils.start(GroupCourseAc::class.java) }
        // 跳转搜索
        findViewById<PEditText>(R.id.search_pet)?.setOnSearchListener { AllCourseAc.to(it) }
    }

    /**
     * Only the banner receives the owner. The other child views are filled by setData.
     */
    fun init(owner: LifecycleOwner) {
        findViewById<CvMainBanner>(R.id.banner)?.init(owner)
    }

    /**
     * 加载数据
     */
    fun setData(context: Context, bean: CourseMainBean?) {
        // 更新 单例
        CourseMainLoader.setBean(bean)

        // The banner reports a position. The top_banner entry at that position is routed by its
        // page URL, page type and query ids.
        findViewById<CvMainBanner>(R.id.banner)?.setData(bean?.data?.toTopBannerImgUrl()) {
            val topBanner = bean?.data?.top_banner
            // Nothing is routed when the top_banner list or the position is null.
            if (topBanner == null || it == null) return@setData
            val tb = topBanner[it]
            PageRouter.route(tb.page_url, tb.page_type, tb.query?.profession_id, tb.query?.direction_id)
        }
        findViewById<CvMainNav>(R.id.nav_prv)?.setData(context, bean?.data?.menu)
        findViewById<CvMainLivePre>(R.id.live_pre)?.setData(bean?.data?.notice)
        findViewById<ConstraintLayout>(R.id.compose_ly)?.apply {
            // The pushed course section is hidden whenever EmptyUtils reports the push list as
            // empty.
            isGone = EmptyUtils.isEmpty(bean?.data?.push)
        }
        findViewById<PRecyclerView>(R.id.compose_prv)?.setNewData(bean?.data?.push)
        // The question bank row is visible only when EmptyUtils finds an ad.
        ViewUtils.setVisible(findViewById<RelativeLayout>(R.id.question_bank_rl), EmptyUtils.isNotEmpty(bean?.data?.ad))
        findViewById<PImageView>(R.id.question_bank_card_piv)?.apply {
            displayImage(bean?.data?.ad?.url)
            setOnClickListener {
                // A click does nothing further when requireLogin returns false. When
                // CourseMainLoader reports the ad as enabled, it shows the "already bought" toast
                // and opens no order.
                if (!AppHelper.requireLogin()) return@setOnClickListener
                if (CourseMainLoader.isAdEnabled()) {
                    ToastUtils.show("已购买")
                    return@setOnClickListener
                }
                // Otherwise the order confirmation opens with the stored "jdoe_direction"
                // parameter and the value 3.
                ConfirmOrderAc.to(ParamUtils.getParam("jdoe_direction"), 3)
            }
        }
    }
}
