/*
 * Shows the user's sign-in screen: today's date, sign-in status, newbie and daily task lists and a
 * points-mall list. initView installs row binders on three empty PRecyclerView adapters.
 * doBusiness starts two independent requests whose callbacks fill those adapters. The task-list
 * response goes through setTaskListBean, which splits tasks by work_type and fills the sign-in
 * widgets.
 */
package com.solrera.jklm.v.ac.me

import android.graphics.Color
import android.os.Bundle
import app.common.ApiConfig
import app.common.AppHelper
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.me.IntegralShopListBean
import com.solrera.jklm.bean.me.TaskListBean
import lib.core.common.util.StringUtils
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback
import lib.code.core.utils.TimeUtils
import java.text.SimpleDateFormat
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView
import win.zwping.code.utils.SpanUtil

/**
 * 签到任务
 */
class SignInTaskAc : BaseAc() {

    override fun bindLayout(): Int = R.layout.ac_sign_in_task

    override fun initView(savedInstanceState: Bundle?) {
        getImBar().fitsSystemWindows(true)?.init()

        // The header background image is picked by AppHelper.isDarkMode, so it only matches the
        // theme that was active when the view was created.
        findViewById<PImageView?>(R.id.fs_piv)?.displayResourceImage(if (AppHelper.isDarkMode()) R.mipmap.sign_in_bg31 else R.mipmap.sign_in_bg3)

        // Two lines: the weekday from TimeUtils.getWeek, then the current year and month in
        // "yyyy.MM" form.
        findViewById<PTextView?>(R.id.time1_ptv)?.text = "${TimeUtils.getWeek(TimeUtils.getNowDate())}\n${TimeUtils.getNowString(SimpleDateFormat("yyyy.MM"))}"
        // Day of month with two digits, so single-digit days get a leading zero.
        findViewById<PTextView?>(R.id.day_ptv)?.text = TimeUtils.getNowString(SimpleDateFormat("dd"))

        // Daily-task binder. finish == 0 leaves the "未完成" label visible but disabled and keeps the
        // check icon. finish == 1 hides the label and removes the icon. A null or other finish
        // value leaves the label not visible and keeps the icon.
        findViewById<PRecyclerView?>(R.id.day_prv)?.setAdapterSup(TaskListBean.DataBean.ResultBean())
        { item ->
            item.holder().setText(R.id.complete_ptv, "未完成")
                .setEnabled(R.id.complete_ptv, item.data()?.finish == 1)
                .setVisible(R.id.complete_ptv, item.data()?.finish == 0)
                .setGone(R.id.complete_piv, item.data()?.finish == 1)
                .setText(R.id.title_ptv, item.data()?.title)
                .addOnClickListener(R.id.complete_ptv)
            item.holder().getView<PTextView>(R.id.add_num_ptv).setFormat(item.data()?.num)
            // Progress is fed the finished count and the total count, in that order, for the
            // view's own format.
            item.holder().getView<PTextView>(R.id.progress_ptv).setFormat(item.data()?.finish_counts, item.data()?.counts)
            item.holder().getView<PImageView>(R.id.piv).displayImage(item.data()?.icon)

        }?.setOnItemClickListener { _, _, _ ->

        }

        // The newbie-task binder follows the same finish rules as the daily list.
        findViewById<PRecyclerView?>(R.id.newbie_prv)?.setAdapterSup(TaskListBean.DataBean.ResultBean())
        { item ->
            item.holder().setText(R.id.complete_ptv, "未完成")
                .setEnabled(R.id.complete_ptv, item.data()?.finish == 1)
                .setVisible(R.id.complete_ptv, item.data()?.finish == 0)
                .setGone(R.id.complete_piv, item.data()?.finish == 1)
                .setText(R.id.title_ptv, item.data()?.title)
                .addOnClickListener(R.id.complete_ptv)
            item.holder().getView<PTextView>(R.id.add_num_ptv).setFormat(item.data()?.num)
            item.holder().getView<PTextView>(R.id.progress_ptv).setFormat(item.data()?.finish, item.data()?.counts)
            item.holder().getView<PImageView>(R.id.piv).displayImage(item.data()?.icon)
        }?.setOnItemClickListener { _, _, _ ->

        }

        // Mall binder: entity_ly is removed when the item type is the string "2" and shown for any
        // other type, including null.
        findViewById<PRecyclerView?>(R.id.integral_mall_prv)?.setAdapterSup(IntegralShopListBean.DataBean.ResultBean())
        { item ->
            item.holder()?.setText(R.id.title_ptv, item.data()?.name)
                ?.setGone(R.id.entity_ly, item.data()?.type == "2")
            item.holder().getView<PTextView?>(R.id.integral_ptv)?.setFormat(item.data()?.coin)
            item.holder().getView<PImageView?>(R.id.piv)?.displayImage(item.data()?.photo)
            // The listener is reassigned on every bind. A recycled row therefore always opens
            // ShopDeAc for the item it currently shows.
            item.holder().itemView.setOnClickListener {
                ShopDeAc.to(item.data()?.id);
            }
        }
    }

    /**
     * The two requests are not ordered against each other; each callback fills only its own list.
     * Only the task request shows a loading dialog and an error toast, and it falls back to cached
     * data when there is no network.
     */
    override fun doBusiness() {
        Http.with(this@SignInTaskAc, ApiConfig.taskListUrl(), TaskListBean())
            .setShowLoadingDialog()
            .setShowErrorToast()
            .setDidNotNetReadCache()
            .setOnSuccessListener(object : OnSuccessCallback<TaskListBean> {
                override fun onSuccess(bean: TaskListBean) {
                    setTaskListBean(bean)
                }
            })
            .start()
        Http.with(this@SignInTaskAc, ApiConfig.integralShopListUrl(), IntegralShopListBean())
            .setOnSuccessListener(object : OnSuccessCallback<IntegralShopListBean?> {
                override fun onSuccess(bean: IntegralShopListBean?) {
                    // A null bean or result is passed straight to setNewData.
                    findViewById<PRecyclerView?>(R.id.integral_mall_prv)?.setNewData(bean?.data?.result)
                }
            })
            .start()
    }

    private fun setTaskListBean(bean: TaskListBean?) {
        // The rest only runs when StringUtils.isNotEmpty accepts the bean, its data, the result
        // list and sign_rule together.
        if (StringUtils.isNotEmpty(
                bean,
                bean!!.data,
                bean.data?.result,
                bean.data?.sign_rule
            )
        ) {
            // Tasks are split by work_type: "0" goes to newbie, "3" goes to daily, and any other
            // type is dropped. For example, types "0", "3", "1" give one newbie task, one daily
            // task, and one shown nowhere.
            val newbie = arrayListOf<TaskListBean.DataBean.ResultBean>()
            val day = arrayListOf<TaskListBean.DataBean.ResultBean>()
            bean.data?.result!!.forEach {
                if (it.work_type == "0") newbie.add(it)
                if (it.work_type == "3") day.add(it)
            }

            findViewById<PRecyclerView?>(R.id.newbie_prv)?.setNewData(newbie)
            findViewById<PRecyclerView?>(R.id.day_prv)?.setNewData(day)
            // Any if_sign other than "0", null included, marks the button selected and changes its
            // text to "已签到". A "0" value leaves the layout's text unchanged.
            findViewById<PTextView?>(R.id.sign_in_ptv)?.isSelected = !(bean.data?.if_sign == "0")
            if (!(bean.data?.if_sign == "0"))findViewById<PTextView?>(R.id.sign_in_ptv)?.text = "已签到"
            // Builds "今日签到第N名", where only the sign_level part is coloured.
            SpanUtil.with(findViewById<PTextView?>(R.id.sign_in_ranking_ptv))
                .append("今日签到第")
                .append("${bean.data?.sign_level}").setForegroundColor(Color.parseColor("#F55641"))
                .append("名")
                .create()
            bean.data?.sign_rule?.let {
                // The six reward labels are only filled when exactly six rules arrive. Any other
                // count leaves all six labels as they were.
                if (it.size == 6) {
                    findViewById<PTextView?>(R.id.one_integral_ptv)?.text = it[0]
                    findViewById<PTextView?>(R.id.two_integral_ptv)?.text = it[1]
                    findViewById<PTextView?>(R.id.three_integral_ptv)?.text = it[2]
                    findViewById<PTextView?>(R.id.four_integral_ptv)?.text = it[3]
                    findViewById<PTextView?>(R.id.five_integral_ptv)?.text = it[4]
                    findViewById<PTextView?>(R.id.six_integral_ptv)?.text = it[5]
                }
            }


            // The first sign_days icons get the success image. For example, sign_days = 4 marks
            // indices 0 to 3, and indices 4 and 5 keep whatever image they had, since nothing
            // resets them.
            listOf<PImageView>(
                findViewById<PImageView>(R.id.one_state_v)!!,
                findViewById<PImageView>(R.id.two_state_v)!!,
                findViewById<PImageView>(R.id.three_state_v)!!,
                findViewById<PImageView>(R.id.four_state_v)!!,
                findViewById<PImageView>(R.id.five_state_v)!!,
                findViewById<PImageView>(R.id.six_state_v)!!,
            ).forEachIndexed { index, pImageView ->
                if(bean.data?.sign_days!!>index)
                pImageView.displayResourceImage(R.mipmap.sign_in_suc)
            }
            // The day count is drawn at size 48 between the two text parts, with true passed as
            // setFontSize's second argument.
            SpanUtil.with(findViewById<PTextView?>(R.id.sign_in_num_ptv))
                .append("已经坚持")
                .append("${bean.data?.sign_days}").setFontSize(48,true)
                .append("天签到")
                .create()
        }
    }
}
