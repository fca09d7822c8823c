/*
 * Lists provinces fetched from the server and opens course selection for the one the user taps,
 * passing its region id and name in a bundle under provinceId and provinceName, then closes
 * itself. initView must run before doBusiness, because the request callbacks use the adapter and
 * empty view it creates. The shared empty view shows the state of the list: loading, empty after a
 * successful reply, or a network error. If a returned region name contains the matched text,
 * course selection opens for that region without waiting for a tap.
 */
package com.dramevia.wk.view.ac.main

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.R
import com.dramevia.wk.net.http.HttpRequest
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.model.bean.main.SelectProvinceBean
import com.dramevia.wk.view.cus.EmptyView
import com.dramevia.wk.view.cus.MenuBar
import kotlinx.android.synthetic.main.activity_select_province.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.utils.okgo.lis.OnErrorListener
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.EnUtil

/**
 * 选择省份
 */
class SelectProvinceActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
    private lateinit var adapter: ProvinceAdapter
    private lateinit var emptyView: EmptyView

    override fun bindLayout(): Int {
        return R.layout.activity_select_province
    }

    override fun initView() {

        //初始化状态栏
        mImBar.statusBarDarkFont(true)?.fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)?.init()

        adapter = ProvinceAdapter(null)
        prv.adapter = adapter
        // The adapter shows this view whenever its list is empty, so its message also reports the
        // load status.
        emptyView = EmptyView(this).setMessage("数据加载中...")
        adapter.emptyView = emptyView
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->//跳转到课程选择
            ActivityUtil.startActivity(EnUtil.covBundle(Bean("provinceId", adapter.data[position].region_id), Bean("provinceName", adapter.data[position].region_name)), SelectCourseActivity::class.java)
            finish()
        })
    }

    override fun doBusiness() {
        HttpRequest.Builder(this, ApiConfig.provinceListUrl())
                .setBean(SelectProvinceBean())
                .setOnSuccessListener(OnSuccessListener<BaseBean> {
                    val bean = it as SelectProvinceBean
                    // Set before the new data so that an empty or null reply leaves the list
                    // showing the empty message rather than the loading one.
                    emptyView.setMessage("数据为空")
                    adapter.setNewData(bean.data)
                    // 列表中有江西时直接进入课程选择
                    bean.data?.forEach {
                        // The check runs on each entry after the list has been filled.
                        if (it.region_name.contains("江西")) {
                            ActivityUtil.startActivity(EnUtil.covBundle(Bean("provinceId", it.region_id), Bean("provinceName", it.region_name)), SelectCourseActivity::class.java)
                            finish()
                        }
                    }
                })
                .setOnErrorListener(OnErrorListener<BaseBean> {
                    emptyView.setMessage("网络错误")
                })
                .request()
    }

    override fun initIntentParameter(intent: Intent?) {
    }

    private inner class ProvinceAdapter(data: List<SelectProvinceBean.DataBean>?) : BaseQuickAdapter<SelectProvinceBean.DataBean, BaseViewHolder>(R.layout.item_select_province, data) {
        override fun convert(helper: BaseViewHolder, item: SelectProvinceBean.DataBean) {
            // Each row shows only the region name, as the title of its menu bar.
            helper.getView<MenuBar>(R.id.mb).setTitle(item.region_name)
        }
    }
}
