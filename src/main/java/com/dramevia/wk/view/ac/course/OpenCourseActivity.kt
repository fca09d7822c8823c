/*
 * Lists open courses grouped by category and lets the user pick one item to buy. Each time the
 * screen resumes, the list is fetched again, using the intent's major id or a stored course id,
 * plus a stored province id. Tapping an item in a row's ChildOpenCourse goes to the shared
 * listener. The listener fills the price labels and stores the item's goods_id in the buy button's
 * tag. That tag is the only record of the selection: the buy click reads it, and each reload
 * re-checks items from it.
 */
package com.dramevia.wk.view.ac.course

import android.content.Intent
import android.graphics.Paint
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.R
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.common.http.HttpRequest
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.model.bean.course.OpenCourseBean
import com.dramevia.wk.view.ac.main.OrderPayActivity
import com.dramevia.wk.view.cus.EmptyView
import com.dramevia.wk.view.cus.other.ChildOpenCourse
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.review.PRecyclerView
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EnUtil
import win.zwping.plib.natives.utils.SpanUtil

class OpenCourseActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
    lateinit var adapter: Adapter
    lateinit var emptyView: EmptyView
    /**
     * Null when the intent has no major_id extra; the request then uses the stored course id
     * instead.
     */
    private var majorId: String? = null

    override fun initIntentParameter(intent: Intent?) {
        majorId = intent?.getStringExtra("major_id")
    }

    override fun bindLayout(): Int {
        return R.layout.activity_open_course
    }

    override fun initView() {
        imBar?.statusBarDarkFont(true)?.fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)
            ?.init()
        // Stays disabled until the listener accepts a course that has not been bought yet.
        findViewById<Button>(R.id.buy_btn).isEnabled = false
        adapter = Adapter(null)
        findViewById<PRecyclerView>(R.id.prv).adapter = adapter
        // The empty view only appears when the list is empty. Its tip changes with the request
        // state: loading, then empty list on success, or error on failure.
        emptyView = EmptyView(this).setTip("课程加载中...")
        adapter.emptyView = emptyView
        findViewById<Button>(R.id.buy_btn)?.setOnClickListener {
            // An empty tag means nothing has been picked, so only the toast is shown and no page
            // opens.
            if (EmptyUtil.isNotEmpty(findViewById<Button>(R.id.buy_btn)?.tag)) {
                ActivityUtil.startActivity(
                    EnUtil.covBundle(
                        Bean(
                            "goodId",
                            findViewById<Button>(R.id.buy_btn)?.tag?.toString()
                        )
                    ), OrderPayActivity::class.java
                )
            } else {
                showToastInfo("请先勾选您需要购买的课程")
            }
        }
    }


    override fun doBusiness() {
    }

    override fun onResume() {
        super.onResume()
        emptyView.setTip("课程加载中...")
        // Runs on every resume rather than in doBusiness, so the list is fetched again each time
        // the screen comes back to the front.
        HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.openCourseUrl())
            .setBean(OpenCourseBean())
            .addParam(
                "profession_id",
                if (EmptyUtil.isNotEmpty(majorId)) majorId else HawkUtil.getString("HAS_SELECT_COURSE_ID")
            )
            .addParam("region_id", HawkUtil.getString("HAS_SELECT_PROVINCE_ID"))
            .setOnSuccessListener {
                it as OpenCourseBean
                // The tip is set before the new data, so an empty result shows the empty-list
                // message instead of the loading one.
                emptyView.setTip("课程列表数据空")
                adapter.setNewData(it.data)
                // Keep the previously selected course checked after reloading
                if (EmptyUtil.isNotEmpty(findViewById<Button>(R.id.buy_btn)?.tag)) {
                    // Each goods item in every group is checked only if its goods_id equals the
                    // tag. If the tagged item is missing from the new data, nothing is checked,
                    // but the tag, the button state and the price labels are left unchanged.
                    adapter.data.forEach { bean ->
                        bean.goods_lists.forEach { goodsBean ->
                            goodsBean.check =
                                goodsBean.goods_id == findViewById<Button>(R.id.buy_btn)?.tag?.toString()
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }.setOnErrorListener {
                emptyView.setTip("异常错误")
            }.execute()
    }

    inner class Adapter(data: List<OpenCourseBean.DataBean>?) :
        BaseQuickAdapter<OpenCourseBean.DataBean, BaseViewHolder>(
            R.layout.item_open_course,
            data
        ) {
        override fun convert(helper: BaseViewHolder?, item: OpenCourseBean.DataBean?) {
            bindChildView(helper, item)
        }

        protected fun bindChildView(
            helper: BaseViewHolder?,
            data: OpenCourseBean.DataBean?
        ) {
            // Each row's ChildOpenCourse receives its whole group. A null item fails at the
            // non-null assertion.
            val linearLayout = helper?.getView<ChildOpenCourse>(R.id.child_rl)
                ?.setData(data!!)
            // All rows share the single listener declared below.
            linearLayout?.setClickListener(listener)
        }
    }

    // Shows the price of the chosen course, enables buying and marks it as the only checked one
    val listener = object : ChildOpenCourse.OnClickListener {
        override fun onClick(data: OpenCourseBean.DataBean.GoodsListsBean) {
            // has_open is compared as the string "1". An item already bought only shows a toast
            // and leaves the current selection as it is.
            if (data.has_open == 1.toString()) {
                showToastInfo("该课程已购买")
                return
            }
            val curPriceTv = findViewById<TextView>(R.id.cur_price_tv1)
            curPriceTv.text = SpanUtil()
                .append(data.current_price!!)
                .append("币")
                .create()
            val originPriceTv = findViewById<TextView>(R.id.origin_price_tv1)
            originPriceTv.text = SpanUtil().append(data.original_price!!).create()
            // Assigning flags replaces the paint's other flags with strike-through alone.
            findViewById<TextView>(R.id.origin_price_tv1).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<Button>(R.id.buy_btn).tag = data.goods_id
            findViewById<Button>(R.id.buy_btn).isEnabled = true
            findViewById<Button>(R.id.buy_btn).text = "立即购买"
            // Single selection across all groups. Example: with groups A{1,2} and B{3}, tapping 3
            // leaves only 3 checked.
            adapter.data.forEach {
                it.goods_lists.forEach { goodsListsBean ->
                    goodsListsBean.check = goodsListsBean.goods_id == data.goods_id
                }
            }
            // A full refresh is used because a check can change in any row, not just the tapped
            // one.
            adapter.notifyDataSetChanged()
        }
    }
}
