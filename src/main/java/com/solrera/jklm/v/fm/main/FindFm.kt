/*
 * Fragment that fills a scrollable page from one request: a banner, a menu, up to three ad images,
 * a live notice and a special course list, plus a paged course list when key is "1". initView
 * wires the retry button, the change button, pull-to-refresh, an event bus subscription and a
 * login callback. All of the refresh paths end in doBusiness, which runs getData and, for key "1",
 * getBoutiqueCourse. The page number of the last course page loaded is kept as the tag of
 * boutique_course_prv. The change button reads that tag to ask for the next page.
 */
package com.solrera.jklm.v.fm.main

import android.os.Bundle
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.R
import com.solrera.jklm.bean.course.CourseListBean
import com.solrera.jklm.bean.find.BoutiqueCourseBean
import com.solrera.jklm.bean.find.MainFind1Bean
import com.solrera.jklm.v.cv.CvMainBanner
import com.solrera.jklm.v.cv.CvMainLivePre
import com.solrera.jklm.v.cv.CvMainNav
import com.solrera.jklm.v.cv.ItemCourseList
import com.solrera.jklm.v.cv.SwitchPageStateLayout

import app.common.ApiConfig
import app.common.AppHelper
import app.helper.PageRouter

import lib.frame.code.callback.Callback
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import lib.code.core.utils.DensityUtils
import lib.core.common.util.StringUtils
import frame.kit.common.util.setVisible
import lib.common.frame.EventBus
import app.ui.base.BaseFragment
import app.ui.listener.EventListener
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback

import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PScrollView
import win.zwping.code.review.PTextView

class FindFm : BaseFragment() {

    /**
     * Chooses the page variant and is sent as the "key" parameter on both requests. "1" shows
     * promotion goods and the paged course section; any other value, null included, shows pushed
     * courses and hides that section.
     */
    private var key: String? = null

    override fun bindLayout() = R.layout.fm_find

    /**
     * Sends one request. On success it stops the refresh spinner and fills every section from the
     * response. On error it switches the state layout to its error view, whose retry listener
     * calls this method again.
     */
    private fun getData() {
        val getReq = Http.request(context, ApiConfig.api.mainFindUrl(), MainFind1Bean())
        getReq.putParam("key", key)
        getReq.success(object : OnSuccessCallback<MainFind1Bean> {
            override fun onSuccess(bean: MainFind1Bean?) {
                // Ends the spinner started by the pull-to-refresh listener set in initView.
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                // top
                view!!.findViewById<CvMainBanner>(R.id.banner)
                        ?.setData(arrayListOf<String>()
                                .apply { bean?.data?.top_banner?.forEach { add(it.image_url ?: "") } }, object : Callback<Int> {
                            // Gets the index of the tapped banner. Image URLs were added in
                            // top_banner order, and null URLs became "", so the index still
                            // matches the list. For example, tapping the third image (index 2)
                            // routes top_banner[2].
                            override fun callback(bean_ret: Int?) {
                                // Reads the list again from the captured response; the tap is
                                // ignored if that list or the index is null.
                                val topBanner = bean?.data?.top_banner ?: return
                                if (bean_ret == null) return
                                topBanner[bean_ret]?.apply {
                                    PageRouter.instance.route(page_url, page_type, query?.profession_id, query?.direction_id)
                                }
                            }
                        })
                // menu
                view!!.findViewById<CvMainNav>(R.id.nav_ly)
                        ?.setData1(false, bean?.data?.menu)
                // ad
                view!!.findViewById<ConstraintLayout>(R.id.ad_ly)
                        .setVisible(StringUtils.hasContent(bean?.data?.mid_banner?.big, bean?.data?.mid_banner?.small))
                // Only the first "big" entry is shown, in ad1_piv; any further entries are
                // ignored.
                bean?.data?.mid_banner?.big?.let { list ->
                    if (list.size > 0) {
                        list[0].run {
                            view!!.findViewById<PImageView>(R.id.ad1_piv)
                                    ?.displayImage(image_url)?.setOnClickListener {
                                        PageRouter.instance.route(page_url, page_type, query?.profession_id, query?.direction_id)
                                    }
                        }
                    }
                }
                // The first "small" entry goes to ad2_piv and the second to ad3_piv. With a list
                // of size 1, ad3_piv is not touched.
                bean?.data?.mid_banner?.small?.let { list ->
                    if (list.size > 0) {
                        list[0].run {
                            view!!.findViewById<PImageView>(R.id.ad2_piv)
                                    ?.displayImage(image_url)?.setOnClickListener {
                                        PageRouter.instance.route(page_url, page_type, query?.profession_id, query?.direction_id)
                                    }
                        }
                    }
                    if (list.size > 1) {
                        list[1].run {
                            view!!.findViewById<PImageView>(R.id.ad3_piv)
                                    ?.displayImage(image_url)?.setOnClickListener {
                                        PageRouter.instance.route(page_url, page_type, query?.profession_id, query?.direction_id)
                                    }
                        }
                    }
                }
                // live预告
                view!!.findViewById<CvMainLivePre>(R.id.live_pre_ly).setVisible(StringUtils.hasContent(bean?.data?.notice))
                // The notice is passed to the view even when the line above has just hidden it.
                view!!.findViewById<CvMainLivePre>(R.id.live_pre_ly)
                        ?.setData(bean?.data?.notice)
                // special course
                if (key == "1") {
                    // For key "1" the section shows promotion_goods. It is hidden when that list
                    // is null or empty, because the elvis operator turns null into false.
                    view!!.findViewById<PTextView>(R.id.special_title_ptv)
                            ?.text = "限时特惠"
                    view!!.findViewById<RelativeLayout>(R.id.special_course_ly)
                            .setVisible(bean?.data?.promotion_goods?.isNotEmpty() ?: false)
                    view!!.findViewById<PRecyclerView>(R.id.special_prv)
                            ?.setNewData(bean?.data?.promotion_goods)
                } else {
                    // Any other key uses the push list under a different title, with the same rule
                    // for hiding.
                    view!!.findViewById<PTextView>(R.id.special_title_ptv)
                            ?.text = "推荐课程"
                    view!!.findViewById<RelativeLayout>(R.id.special_course_ly)
                            .setVisible(bean?.data?.push?.isNotEmpty() ?: false)
                    view!!.findViewById<PRecyclerView>(R.id.special_prv)
                            ?.setNewData(bean?.data?.push)
                }
                // course list
                view!!.findViewById<ConstraintLayout>(R.id.course_ly)
                        .setVisible(key == "1")
                // This runs after every section is filled and after course_ly is shown only for
                // key "1", so content appears only once the page is complete.
                view!!.findViewById<SwitchPageStateLayout>(R.id.switch_ly)
                        ?.showContent()
            }
        })
        getReq.error(object : ErrorCallback<MainFind1Bean> {
            override fun onError(bean: MainFind1Bean?) {
                // The retry listener on this error view reloads only getData, not the course list.
                view!!.findViewById<SwitchPageStateLayout>(R.id.switch_ly)
                        ?.showErrorOfSmart()
            }
        })
        getReq.execute()
    }

    /**
     * Loads one page of the course list. showLoading is true only from the change button, which
     * also scrolls and wraps around; refresh loads use the defaults, page 1 with no loading
     * indicator.
     */
    private fun getBoutiqueCourse(showLoading: Boolean = false, pageTo: Int = 1) {
        val getReq = Http.request(context, ApiConfig.api.boutiqueCourseUrl(), BoutiqueCourseBean())
        getReq.setShowLoading(showLoading)
        getReq.putParam("page", pageTo)
        getReq.putParam("key", key)
        getReq.success(object : OnSuccessCallback<BoutiqueCourseBean> {
            override fun onSuccess(bean: BoutiqueCourseBean?) {
                // The requested page is stored before the empty check. An empty page 5 first
                // stores 5, and the page 1 request it triggers then stores 1.
                view!!.findViewById<PRecyclerView>(R.id.boutique_course_prv)?.setTag(pageTo)
                if (showLoading) {
                    // This scrolls so the course section sits 40dp below the top of the scroll
                    // view. No scroll happens when its top is 0.
                    var top = view!!.findViewById<ConstraintLayout>(R.id.course_ly)?.top
                    if (top != 0) {
                        (view!!.findViewById<PScrollView>(R.id.psv))?.scrollTo(0, top!! + DensityUtils.dp2px(40f))
                    }
                    // 判断请求页面是否超过数量
                    if (StringUtils.isEmpty(bean?.data) && pageTo != 1) {
                        // An empty result past page 1 means the pages have run out, so the list
                        // wraps to page 1. Example: pages 1 to 3 have data, pressing change on
                        // page 3 asks for page 4, which is empty, so page 1 is loaded. An empty
                        // page 1 is set as is, so this cannot loop.
                        getBoutiqueCourse(true, 1)
                    } else {
                        view!!.findViewById<PRecyclerView>(R.id.boutique_course_prv)
                                ?.setNewData(bean?.data ?: null)
                    }
                } else {
                    // Refresh loads set the data directly, with no scroll and no wrapping.
                    view!!.findViewById<PRecyclerView>(R.id.boutique_course_prv)
                            ?.setNewData(bean?.data ?: null)
                }
            }
        })
        getReq.execute()
    }

    override fun initView(savedInstanceState: Bundle?) {
        view!!.findViewById<SwitchPageStateLayout>(R.id.switch_ly)
                ?.let {
                    // Retry calls getData only.
                    it.setOnRetryClickListener { getData() }
                }
        view!!.findViewById<CvMainBanner>(R.id.banner)
                ?.init(this)
        view!!.findViewById<PTextView>(R.id.change_ptv)
                ?.let {
                    it.setOnClickListener {
                        // Reads the page stored by getBoutiqueCourse and adds one, so a tag of 2
                        // requests page 3.
                        val page = DensityUtils.parseInt(view!!.findViewById<PRecyclerView>(R.id.boutique_course_prv)?.tag?.toString()) + 1
                        getBoutiqueCourse(true, page)
                    }
                }
        // Sets the item adapters that the setNewData calls in both loaders fill.
        initAdapter()
        // 刷新
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                ?.setOnRefreshListener {
                    // Pull-to-refresh reruns both loads. The course list goes back to page 1
                    // because the default arguments are used.
                    doBusiness()
                }
        // 刷新事件
        EventBus.subscribe(context, "silentSelectedMajor", object : EventListener<Int> {
            override fun onEvent(retInt: Int?) {
                // Any event on "silentSelectedMajor" reloads the page and scrolls to the top; its
                // value is ignored.
                silentSwitchRefresh()
            }
        })
        // 登录刷新回调
        AppHelper.instance.addLoginRefreshCallback(this, object : EventListener<Int> {
            override fun onEvent(retInt: Int?) {
                // A login reloads the page the same way as the event above.
                silentLoginRefresh()
            }
        })
    }

    /**
     * The course list is fetched only for key "1", which matches the visibility that getData gives
     * course_ly.
     */
    override fun doBusiness() {
        getData()
        if (key == "1") {
            getBoutiqueCourse()
        }
    }

    /**
     * Both branches below give special_prv the same item type and item view, so its rows look the
     * same whatever the key is.
     */
    private fun initAdapter() {
        // 精品课程
        view!!.findViewById<PRecyclerView>(R.id.boutique_course_prv)
                ?.setAdapterSup(CourseListBean.DataBean.ListInfoBean(), object : ItemConverter<CourseListBean.DataBean.ListInfoBean> {
                    override fun convert(holder: ItemHolder<CourseListBean.DataBean.ListInfoBean>) {
                        holder.viewHolder.getView<ItemCourseList>(R.id.item_course_list)
                                ?.setData(holder.item)
                    }
                })
        // 特殊课程
        if (key != "1") {
            view!!.findViewById<PRecyclerView>(R.id.special_prv)
                    ?.setAdapterSup(CourseListBean.DataBean.ListInfoBean(), object : ItemConverter<CourseListBean.DataBean.ListInfoBean> {
                        override fun convert(holder: ItemHolder<CourseListBean.DataBean.ListInfoBean>) {
                            holder.viewHolder.getView<ItemCourseList>(R.id.item_course_list)
                                    ?.setData(holder.item)
                        }
                    })
        } else {
            view!!.findViewById<PRecyclerView>(R.id.special_prv)
                    ?.setAdapterSup(CourseListBean.DataBean.ListInfoBean(), object : ItemConverter<CourseListBean.DataBean.ListInfoBean> {
                        override fun convert(holder: ItemHolder<CourseListBean.DataBean.ListInfoBean>) {
                            holder.viewHolder.getView<ItemCourseList>(R.id.item_course_list)
                                    ?.setData(holder.item)
                        }
                    })
        }
    }

    /**
     * 登录静默刷新
     */
    fun silentLoginRefresh() {
        // Does the same as a silent switch refresh.
        silentSwitchRefresh()
    }

    /**
     * 静默切换刷新
     */
    fun silentSwitchRefresh() {
        // Reloads both data sources and scrolls back to the top. The new data arrives later,
        // through the request callbacks.
        doBusiness()
        view!!.findViewById<PScrollView>(R.id.psv)?.let {
            it.scrollTo(0, 0)
        }
    }

    /**
     * Returns this so it can be chained. initAdapter reads key during initView, so the key should
     * be set before the view is created.
     */
    fun setKey(key: String?): FindFm {
        this.key = key
        return this
    }
}
