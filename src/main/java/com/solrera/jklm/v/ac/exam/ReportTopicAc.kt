package com.solrera.jklm.v.ac.exam

import android.content.Intent
import android.os.Bundle
import app.common.ApiConfig
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.exam.OptionsSelectedBean
import com.solrera.jklm.bean.exam.ReportTypeBean
import lib.core.common.util.StringUtils
import frame.core.net.http.Http
import kotlinx.android.synthetic.main.ac_report_topic.*

/**
 * @describe 题目纠错
 */
class ReportTopicAc : BaseAc() {
    private var topicId: String? = null

    override fun initData(intent: Intent?) {
        super.initData(intent)
        topicId = intent?.getStringExtra("topicId")
    }

    override fun initView(bundle: Bundle?) {
        imBar.fitsSystemWindows(true).keyboardEnable(true).init()
        setAutoHideKB()
        prv?.setAdapterSup(OptionsSelectedBean()) { it.getHolder()
            .setText(R.id.title_ptv, it.getItem()?.option)
            .setImageResource(
                R.id.check_piv,
                if (it.getItem()?.state!! == 0) R.mipmap.xuanzhong_nor else R.mipmap.xuanzhong_3x
            )
        }?.setOnItemClickListener { adapter, view, i ->
            val state =
                prv?.getAdapterSup<OptionsSelectedBean>(OptionsSelectedBean())?.data!![i].state
            // Flips the tapped option between 0 and 1, so a tap on a selected option unselects it;
            // notifyItemChanged(i) then redraws only that row with the matching icon.
            prv?.getAdapterSup<OptionsSelectedBean>(OptionsSelectedBean())?.data!![i].state =
                if (state == 0) 1 else 0
            adapter?.notifyItemChanged(i)
        }
        submit_ptv?.setOnClickListener { onSubmit() }
    }

    private fun onSubmit() {
        var strs = arrayListOf<String>()
        // Only options whose state is 1 count as chosen; an option with state 1 and a null text
        // throws here.
        prv?.getAdapterSup<OptionsSelectedBean>(OptionsSelectedBean())?.data!!.forEach {
            if (it.state == 1) strs.add(it.option!!)
        }
        if (StringUtils.isEmpty(strs)) {
            showToast("请至少选择一个错误类型"); return
        }
        if (StringUtils.isEmpty(content_pet.content)) {
            showToast(content_pet.hint); return
        }
        // The chosen types go as one "type" string built by ArrayList.toString(), so two picks are
        // sent like "[a, b]" in bracketed, comma-separated form, in list order.
        Http.request(this, ApiConfig.api.reportTopicUrl(), BaseBean())
            .loading().param("id", topicId).param("type", strs.toString())
            .param("content", content_pet?.content)
            .onSuccess { showToast("题目纠错提交成功，感谢您的反馈"); finish() }
            .execute()
    }

    override fun doBusiness() {
        Http.request(this, ApiConfig.api.reportTypeUrl(), ReportTypeBean()).loading()
            .onSuccess { bean ->
                val strs = arrayListOf<OptionsSelectedBean>()
                // A null type list throws inside onSuccess; an empty one leaves the list blank, so
                // no submit can pass the check below.
                bean?.data?.type!!.forEach { strs.add(OptionsSelectedBean(it)) }
                prv?.setNewData(strs)
            }.onError { finish() }.execute()
    }

    override fun bindLayout(): Int = R.layout.ac_report_topic
}
