/*
 * Answer page that decides what to reveal from the question's mode and from whether my_answer is
 * empty. It fetches statistics when it becomes visible in the same cases that reveal the standard
 * answer. mulScore and data come from setData and are kept across recreation.
 */
package com.solrera.jklm.v.fm.exam

import android.os.Bundle
import android.view.View
import com.solrera.jklm.R
import com.solrera.jklm.bean.exam.ExamBean
import lib.core.common.util.StringUtils
import win.zwping.code.cview.SwitchPageStateLayout

/**
 * Des:答题页
 */
class ExamFm : ExamUIFm() {
    override fun doBusiness() {
        super.doBusiness()
        initData()
        // Mode 2 always takes the self-study path. A non-empty my_answer in any other mode matches
        // no branch, so nothing more is loaded.
        when {
            data?.mode == 2 -> selfStudy()
            StringUtils.isEmpty(data?.my_answer) -> if (data?.mode == 1) {
                judgeStdAnswer()//加载标准答案
                loadAnalysis()//加载解析
                showUserOptionRemark()
            } else judgeUserAnswer()//用户答案
        }
    }

    /**
     * 自学
     */
    private fun selfStudy() {
        view!!.findViewById<SwitchPageStateLayout>(R.id.statistics_switch_ly)?.visibility = View.VISIBLE
        judgeStdAnswer()//加载标准答案
        loadAnalysis()//加载解析
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // && binds tighter than ||, so this means mode 2, or an empty answer together with
            // mode 1.
            if (data?.mode == 2 || StringUtils.isEmpty(data?.my_answer) && data?.mode == 1) {
                getStatistics()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (bundle != null) {
            mulScore = bundle.getFloat("mulScore")
            data = bundle.getSerializable("data") as ExamBean.DataBean.ResultBean?
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("data", data)
        outState.putFloat("mulScore", mulScore)
    }

    fun setData(mulScore: Float, data: ExamBean.DataBean.ResultBean?): ExamFm {
        this.mulScore = mulScore
        this.data = data
        return this
    }
}
