/*
 * Loads the user's task list once from ApiConfig.ApiUrls.taskList(), splits the results by
 * work_type into a novice list and a daily list, and binds each list to its own RecyclerView
 * through the nested Adapter. Each list also gets an EmptyView for when it has no rows. initView
 * only styles the status bar; the request starts in doBusiness, and all list setup runs inside its
 * success callback.
 */
package com.dramevia.wk.view.ac.user

import android.content.Intent
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.R
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.model.bean.user.MyTaskBean
import com.dramevia.wk.util.http.HttpRequest
import com.dramevia.wk.view.cus.EmptyView
import kotlinx.android.synthetic.main.activity_my_task.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.natives.cview.SupBg
import win.zwping.plib.natives.utils.ConversionUtil

class MyTaskActivity: BaseAc<BaseView, BasePresenter<BaseView>>() {
  override fun initView() {
    imBar.statusBarDarkFont(true)?.fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)?.init()
  }

  override fun doBusiness() {
    HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.taskList())
      .setBean(MyTaskBean())
      .setOnSuccessListener { bean ->
        bean as MyTaskBean
        val noviceTaskList: MutableList<MyTaskBean.DataBean.ResultBean> = mutableListOf()
        val dailyTaskList: MutableList<MyTaskBean.DataBean.ResultBean> = mutableListOf()
        // Tasks are matched by string: "0" goes to the novice list and "3" to the daily list. Any
        // other work_type matches no branch and is not displayed.
        bean.data?.result!!.forEach { task ->
          when(task.work_type) {
            "0" -> noviceTaskList.add(task)
            "3" -> dailyTaskList.add(task)
          }
        }
        // A new adapter is built on each successful response. The cast below reaches
        // BaseQuickAdapter's setEmptyView through the view's adapter property, after the adapter
        // has been assigned.
        novice_prv.adapter = Adapter(noviceTaskList)
        (novice_prv.adapter as BaseQuickAdapter<*, *>).setEmptyView(EmptyView(this))
        daily_prv.adapter = Adapter(dailyTaskList)
        (daily_prv.adapter as BaseQuickAdapter<*, *>).setEmptyView(EmptyView(this))
      }
      .execute()
  }

  override fun bindLayout(): Int = R.layout.activity_my_task

  override fun initIntentParameter(intent: Intent?) {
  }

  class Adapter: BaseQuickAdapter<MyTaskBean.DataBean.ResultBean, BaseViewHolder> {
    constructor(data: MutableList<MyTaskBean.DataBean.ResultBean>) : super(R.layout.item_my_task_rv, data)

    /**
     * The reward line joins the task type, the integer form of num and the currency suffix. The
     * state text is "未完成" only for a non-null item with finish == 0, so any other value reads as
     * done.
     */
    override fun convert(helper: BaseViewHolder?, item: MyTaskBean.DataBean.ResultBean?) {
      /** 基础信息 **/
      helper?.setText(R.id.title_tv, item?.title)
        ?.setText(R.id.reward_tv, "${item?.type}${ConversionUtil.covInteger(item?.num)}建筑币")
        ?.setText(R.id.state_tv, if (item != null && item.finish == 0) "未完成" else "已完成")
      if (item?.finish == 1) { // 已完成，背景为浅灰色
        helper?.getView<SupBg>(R.id.state_nbg)
          ?.setBgColor(Color.parseColor("#C2C5CC"))
          ?.init()
      }
    }
  }
}
