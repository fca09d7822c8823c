/*
 * Lets the user pick one of three exam modes and saves the chosen index, which is the mode number.
 * The list starts from the stored mode, defaulting to practice (1), and each tap leaves exactly
 * one option with state 1 and updates the hint text. Saving writes the selected index and closes
 * the screen. Separately, doBusiness fetches the question bank's validity period for the major and
 * direction passed in the intent.
 */
package com.solrera.jklm.v.ac.exam

import android.annotation.SuppressLint
import android.os.Bundle
import app.common.ApiConfig
import com.orhanobut.hawk.Hawk
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.exam.ExamListBean
import com.solrera.jklm.bean.exam.OptionsSelectedBean
import kotlinx.android.synthetic.main.ac_exam_set.*
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback
import j.a.b.SpUtils
import lib.kit.core.util.isNotEoN

class ExamSettingAc : BaseAc() {
    override fun bindLayout(): Int = R.layout.ac_exam_set
    /* 模式设置 0 考试 1 练习 2 自学 */
    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        prv?.setAdapterSup(OptionsSelectedBean()) { helper ->
            helper!!.helper.setText(R.id.ptv, helper.item?.option)
                    .itemView.isSelected = helper.item?.state == 1
        }?.setOnItemClickListener { adapter, _, pos ->
            prv?.getAdapterSup(OptionsSelectedBean())!!.data.forEachIndexed { index, bean -> bean.state = if (index == pos) 1 else 0 }
            adapter.notifyDataSetChanged()
            setRemark(pos)
        }
        // The stored value is read through Hawk and defaults to 1 when nothing is saved.
        val mode = Hawk.get("appdev_exam_setting_of_mode", 1)
        setRemark(mode)
        // List order matches the mode numbers, so a row's index is the value saved.
        prv?.setNewData(listOf(
                OptionsSelectedBean("考试模式", if (mode == 0) 1 else 0),
                OptionsSelectedBean("练习模式", if (mode == 1) 1 else 0),
                OptionsSelectedBean("自学模式", if (mode == 2) 1 else 0)))
        save_ptv?.setOnClickListener {
            // The index of the row with state 1 is written under the same key through SpUtils.
            prv?.getAdapterSup(OptionsSelectedBean())!!.data.forEachIndexed { index, optionsSelectedBean -> if (optionsSelectedBean.state == 1) SpUtils.put("appdev_exam_setting_of_mode", index) }
            showToast("保存成功")
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setRemark(pos: Int) {
        // Any value other than 0, 1 or 2 leaves the hint text unchanged.
        when (pos) {
            0 -> set_hint_ptv?.setFormat("全部做完后才可以看答案")
            1 -> set_hint_ptv?.setFormat("每道题都可以看答案")
            2 -> set_hint_ptv?.setFormat("答案直接显示")
        }
    }

    override fun doBusiness() {
        // 题库有效期
        Http(this, ApiConfig.jiNengTiLieBiao(), ExamListBean())
                .param("profession_id", intent?.getStringExtra("major"))
                .param("direction_id", intent?.getStringExtra("dir"))
                .noneLoading()
                .silent()
                .onSuccess(OnSuccessCallback<ExamListBean> {
                    // The text is updated only when isChangeUi() returns true, and only the first
                    // returned bank is used.
                    if (isChangeUi() && it != null) {
                        val value = it.data?.result?.firstOrNull()
                        if (value != null) {
                            validity_time_ptv?.text = when {
                                // Nothing is shown when if_buy is 0; a non-empty valid_time is
                                // shown as the end date, and otherwise the bank counts as never
                                // expiring.
                                value.if_buy == 0 -> ""
                                value.valid_time.isNotEoN() -> "题库练习有效期：" + value.valid_time
                                else -> "题库练习有效期：永久有效"
                            }
                        }
                    }
                }).requestGet()
    }
}
