/*
 * Builds the course tab from a fading overlay, a header card loaded from the main endpoint, year
 * options cached in YearsLoader, and a paged, filtered course list. initView wires clicks,
 * pull-to-refresh, load-more and event-bus listeners once. doBusiness runs all three requests and
 * is reused for retry, pull-to-refresh and silent refreshes. getData reads its filters from the
 * bean held by CourseListLoader, and writes a new bean back only when it reset the filters first.
 * onResume refreshes the last-watched strip and the major label every time the fragment returns.
 */
package com.solrera.jklm.v.fm.main

import android.animation.Animator
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import app.common.ApiConfig
import app.common.AppHelper
import app.data.course.CourseListLoader
import app.data.course.YearsLoader
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solrera.jklm.R
import com.solrera.jklm.bean.course.CourseListBean
import com.solrera.jklm.bean.course.CourseMainBean
import com.solrera.jklm.bean.course.YearsBean
import com.solrera.jklm.v.ac.main.SelectMajorAc
import com.solrera.jklm.v.ac.me.MyCourseAc
import com.solrera.jklm.v.ac.me.StudyListAc
import com.solrera.jklm.v.cv.AllCourseCardLy
import com.solrera.jklm.v.cv.AllCourseScreeningLy
import com.solrera.jklm.v.cv.ItemCourseList
import com.solrera.jklm.v.cv.LastWatchLy
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import com.solrera.jklm.v.rv.EmptyV
import lib.common.frame.EventBus
import core.lib.app.Prefs
import app.ui.base.BaseFragment
import app.ui.listener.EventListener
import common.frame.http.Http
import lib.code.core.utils.ActivityUtils
import lib.base.ui.util.AnimUtils
import lib.core.common.util.StringUtils
import lib.core.common.view.adapter.ItemConverter
import core.lib.ui.widget.anim.SimpleAnimatorListener
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

class CourseFm : BaseFragment() {

    /**
     * Hands the year options to the shared YearsLoader singleton; no error handler is set, so a
     * failed request leaves YearsLoader untouched.
     */
    private fun getYears() {
        Http.create(context, ApiConfig.api.yearsUrl(), YearsBean()).apply {
            success { t -> YearsLoader.instance.setBean(t) }
        }.start()
    }

    /**
     * Runs on first load, on retry from the error page, on every pull-to-refresh and on silent
     * refreshes, so each call repeats the overlay fade and all three requests.
     */
    override fun doBusiness() {
        // Fades the remark overlay from fully opaque to transparent over 100 ms, then removes it
        // from the layout.
        AnimUtils.alpha(requireView().findViewById<RelativeLayout>(R.id.remark_v), 1f, 0f, 100, object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animator: Animator) {
                // The end callback fires after the fade, when the fragment may have lost its view,
                // and requireView() throws without one.
                if (!isChangeUi()) return
                requireView().findViewById<RelativeLayout>(R.id.remark_v)?.visibility = View.GONE
            }
        })
        Http.create(context, ApiConfig.api.mainUrl(), CourseMainBean()).apply {
            // The header card is requested for the direction stored in Prefs under jdoe_direction.
            param("direction", Prefs.getString("jdoe_direction"))
            // A null body or null data shows the same error state as a failed request.
            success { t ->
                if (t == null || t.data == null) requireView().findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart()
                else {
                    requireView().findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showContent()
                    requireView().findViewById<AllCourseCardLy>(R.id.card_ly)?.setData(this@CourseFm.requireContext(), t)
                }
            }
            this.error { requireView().findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart() }
        }.start()

        getYears()

        // With all defaults this loads page one, shows the loader and resets the filters.
        getData()
    }

    /**
     * Each default copies the one before it: getData(false, false) gives loading = false and
     * clearParams = false, so load-more keeps the current filters and shows no loader, while
     * getData() resets the filters and reloads with a loader.
     */
    fun getData(refresh: Boolean = true, showLoading: Boolean = true, loading: Boolean = showLoading, clearParams: Boolean = loading) {
        // The reset must come before getValue() so that the filter reads below see the reset
        // state.
        if (clearParams) CourseListLoader.instance.refresh()
        val vValue = CourseListLoader.instance.getValue()
        val data = vValue?.data
        Http.create(context, ApiConfig.api.listUrl(), CourseListBean()).apply {
            this.showLoading(loading)
            // The list computes the page number from whether this is a refresh, using a page size
            // of 10, the same size the fill call below uses.
            param("page", requireView().findViewById<PRecyclerView>(R.id.all_course_prv)?.getCurPage(refresh, 10))
            param("direction_id", data?.directionScreening()?.id)
            // type is sent only when a direction filter id is set; otherwise it goes as an empty
            // string.
            param("type", if (StringUtils.isEmpty(data?.directionScreening()?.id)) "" else Prefs.getString("jdoe_direction"))
            param("ctype_id", data?.classesScreening()?.id)
            param("sort", data?.sortScreening()?.key)
            param("discount", data?.moreScreening()?.coupons_id)
            param("min", data?.moreScreening()?.min)
            param("max", data?.moreScreening()?.max)
            param("year", data?.moreScreening()?.year)
            success { t ->
                val list = t?.data?.list_info
                // Only a load that reset the filters stores its response, and it first replaces
                // the more section with an empty MoreBean, so later pages start with no
                // more-filter choices.
                if (clearParams) {
                    t?.data?.more = CourseListBean.DataBean.MoreBean()
                    CourseListLoader.instance.setBean(t)
                }
                // Replaces or appends the rows at 10 per page and ends the SmartRefreshLayout
                // refresh or load-more state.
                requireView().findViewById<PRecyclerView>(R.id.all_course_prv)?.setSucDataSmartFillOfRefreshLayout(refresh, list, 10, requireView().findViewById<SmartRefreshLayout>(R.id.smart_rl))
            }
            this.error { requireView().findViewById<PRecyclerView>(R.id.all_course_prv)?.setSmartError(refresh, requireView().findViewById<SmartRefreshLayout>(R.id.smart_rl)) }
        }.start()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both shortcuts open their screens only when requireLogin() returns true.
        requireView().findViewById<PTextView>(R.id.study_list_ptv)?.setOnClickListener { if (AppHelper.instance.requireLogin()) ActivityUtils.startActivity(StudyListAc::class.java) }
        requireView().findViewById<PTextView>(R.id.my_course_ptv)?.setOnClickListener { if (AppHelper.instance.requireLogin()) ActivityUtils.startActivity(MyCourseAc::class.java) }
        setSafeClickLis(requireView().findViewById<RelativeLayout>(R.id.major_ptv_ly), View.OnClickListener { ActivityUtils.startActivity(SelectMajorAc::class.java) })
        requireView().findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.setOnRetryClickListener { doBusiness() }
        requireView().findViewById<PRecyclerView>(R.id.all_course_prv)?.setAdapterSup(CourseListBean.DataBean.ListInfoBean(), ItemConverter<CourseListBean.DataBean.ListInfoBean> { item -> item.holder.getView<ItemCourseList>(R.id.item_course_list)?.setData(item.data) })?.setEmptyView(EmptyV(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_rl)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh reruns the whole doBusiness load, not just the list.
                doBusiness()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_rl)?.setOnLoadMoreListener(object : OnLoadMoreListener {
            // Load-more fetches the next page with no loader and keeps the current filters.
            override fun onLoadMore(refreshLayout: RefreshLayout) { getData(false, false) }
        })
        requireView().findViewById<AllCourseCardLy>(R.id.card_ly)?.init(this)
        requireView().findViewById<AllCourseScreeningLy>(R.id.screening_ly)?.init(this)

        // upCourseFm collapses the app bar, silentSelectedMajor does a full reload and expands it,
        // and silentSelectedDirOfCourse reloads only the list with reset filters.
        EventBus.register(context, "upCourseFm", EventListener<Int> { requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)?.setExpanded(false) })
        EventBus.register(context, "silentSelectedMajor", EventListener<Int> { silentSwitchRefresh() })
        EventBus.register(context, "silentSelectedDirOfCourse", EventListener<Int> { getData() })
        AppHelper.instance.addLoginRefreshCallback(this, EventListener<Int> { silentLoginRefresh() })
    }

    override fun bindLayout(): Int = R.layout.fm_course

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the last-watched strip and the major label pick up changes made
        // on other screens.
        requireView().findViewById<LastWatchLy>(R.id.last_watch_ly)?.getData(context, requireView().findViewById<PRecyclerView>(R.id.all_course_prv), requireView().findViewById<AppBarLayout>(R.id.app_bar_layout))
        requireView().findViewById<PTextView>(R.id.major_ptv)?.setFormat(Prefs.getString("jdoe_profession_name"), Prefs.getString("zwping_direction_name"))
    }

    /**
     * A login triggers the same full reload as a change of major.
     */
    open fun silentLoginRefresh() {
        silentSwitchRefresh()
    }

    open fun silentSwitchRefresh() {
        doBusiness()
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)?.setExpanded(true)
    }

}
