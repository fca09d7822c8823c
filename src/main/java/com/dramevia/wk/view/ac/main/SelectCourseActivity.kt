/*
 * Shows the list of courses for a province and saves the user's choice. The intent supplies a
 * province and whether the screen was opened from login. doBusiness first loads the region list
 * and may replace that province with a matching region, and only then loads that region's courses
 * into the adapter. A tap saves the province and course fields through HawkUtil, then either opens
 * MainActivity or closes this screen. The shared emptyView shows the loading, empty-data or
 * network-error text while the list has no rows.
 */
package com.dramevia.wk.view.ac.main

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.R
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.ApiUrls
import com.dramevia.wk.model.bean.main.SelectCourseBean
import com.dramevia.wk.model.bean.main.SelectProvinceBean
import com.dramevia.wk.network.http.HttpRequest
import com.dramevia.wk.utils.AppHelper
import com.dramevia.wk.view.ac.MainActivity
import com.dramevia.wk.view.cus.EmptyView
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.review.PImageView
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.frame.utils.okgo.lis.OnErrorListener
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.review.PRecyclerView
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.EmptyUtil

class SelectCourseActivity : BaseAc<BaseView, BasePresenter<BaseView>?>() {
    /**
     * Starts as the intent extra; getProvince overwrites it when a region matches, and it is both
     * sent as region_id with the course request and saved on selection.
     */
    private var provinceId: String? = null
    private var provinceName: String? = null
    private var fromLogin: Boolean? = false
    override fun initIntentParameter(intent: Intent?) {
        provinceId = intent?.getStringExtra("provinceId")
        provinceName = intent?.getStringExtra("provinceName")
        fromLogin = intent?.getBooleanExtra("fromLogin",false)
    }

    private lateinit var adapter: CourseAdapter
    private lateinit var emptyView: EmptyView
    override fun initView() {
        immersionBar
            .statusBarDarkFont(true)
            ?.fitsSystemWindows(true)
            ?.statusBarColor(R.color.m_status_c)?.init()
        adapter = CourseAdapter(null)
        val view = findViewById<PRecyclerView>(R.id.prv)
        view.setAdapter(adapter)
        // Kept as a field so both network callbacks can change its text; it only appears while the
        // adapter holds no rows.
        emptyView = EmptyView(this).setText("数据加载中...")
        adapter.emptyView = emptyView
        // i indexes adapter.data, which holds the rows from the last course response.
        adapter.setOnItemClickListener { _, _, i ->
            HawkUtil.put("HAS_SELECT_PROVINCE_ID", provinceId)
            // Saved only when non-empty, so otherwise any name stored earlier under this key
            // stays.
            if (EmptyUtil.isNotEmpty(provinceName))HawkUtil.put("HAS_SELECT_PROVINCE_NAME", provinceName)
            HawkUtil.put("HAS_SELECT_COURSE_ID", adapter.data[i].profession_id)
            HawkUtil.put("HAS_SELECT_COURSE_NAME", adapter.data[i].profession_name)
            HawkUtil.put("HAS_SELECT_COURSE_DE", adapter.data[i].course_direction)
            HawkUtil.put("jinjinshishuaxinshouye","123123")
            // When opened from login the app moves on to MainActivity; otherwise finish returns to
            // the previous screen.
            if (fromLogin!!) {
                ActivityUtil.startActivity(MainActivity::class.java)
            } else {
                finish()
            }
        }
    }

    override fun doBusiness() {
       getProvince()
    }

    private fun getProvince() {
        HttpRequest.Builder(this, ApiUrls.getRegionUrl())
            .setBean(SelectProvinceBean())
            .setOnSuccessListener(object : OnSuccessListener<BaseBean> {
                override fun onSuccess(bean: BaseBean?) {
                    bean as SelectProvinceBean
                    emptyView.setText("数据为空")
                    // the region whose name contains "江西" becomes the selected province
                    bean.data?.forEach {
                        if (it.region_name.contains("江西")) {
                            provinceId = it.region_id
                            provinceName = it.region_name
                        }
                    }
                    // Chained inside the success callback so the course request uses the resolved
                    // provinceId; it runs whether or not a region matched.
                    getCourse()
                }

            })
            .setOnErrorListener(object : OnErrorListener<BaseBean> {
                override fun onError(bean: BaseBean?) {
                    emptyView.setText("网络错误")
                }
            })
            .execute()
    }

    private fun getCourse() {
        HttpRequest.Builder(this, ApiUrls.getProfessionUrl())
            .setBean(SelectCourseBean())
            .addParam("region_id", provinceId!!)
            .setOnSuccessListener(object : OnSuccessListener<BaseBean> {
                override fun onSuccess(bean: BaseBean?) {
                    bean as SelectCourseBean
                    emptyView.setText("数据为空")
                    // Replaces the whole list; an empty result leaves the empty view showing the
                    // empty-data text set just above.
                    adapter.setNewData(bean.data)
                }
            })
            .setOnErrorListener(object : OnErrorListener<BaseBean> {
                override fun onError(bean: BaseBean?) {
                    emptyView.setText("网络错误")
                }
            })
            .execute()
    }

    override fun bindLayout() = R.layout.activity_select_course

    private inner class CourseAdapter(data: List<SelectCourseBean.DataBean>?) :
        BaseQuickAdapter<SelectCourseBean.DataBean, BaseViewHolder>(R.layout.item_select_course, data) {

        /**
         * Delegates to convertItem, which does the actual binding for each row.
         */
        override fun convert(helper: BaseViewHolder, item: SelectCourseBean.DataBean) {
            convertItem(helper, item)
        }

        /**
         * Sets the course name text and loads the icon into the row's image view through
         * AppHelper.
         */
        protected fun convertItem(helper: BaseViewHolder, item: SelectCourseBean.DataBean) {
            helper.setText(R.id.item_selectc_tv, item.profession_name)
            AppHelper.loadImage(helper.getView<PImageView>(R.id.item_selectc_pv), item.icon)
        }
    }
}
