/*
 * Shows the result of one finished exam: the score, a score bar, counts of right, wrong and
 * unanswered questions, the accuracy rate and an answer sheet. Results come either from a request
 * keyed by the exam record id, made only when no mode extra was passed, or from an ExamBean posted
 * on the "examResult" bus topic. Both paths end in setData, which keeps the bean so the
 * show-answer button and answer-sheet taps can post it on the "exam" topic before opening ExamAc.
 * A favourite toggle records its state in the toggle view's contentDescription.
 */
package com.solrera.jklm.v.ac.exam

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import app.common.ApiConfig
import com.blankj.rxbus.RxBus
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.exam.ExamBean
import com.solrera.jklm.bean.exam.ExamResultBean
import com.solrera.jklm.bean.service.HasCollectionBean
import com.solrera.jklm.v.rv.AnswerSheetPRv
import kotlinx.android.synthetic.main.ac_exam_result.*
import lib.kit.app.BusUtil
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils as ActivityUtil
import lib.kit.core.util.BundleHelper
import lib.base.ui.util.EncodeUtil
import lib.kit.core.util.isEoN
import lib.kit.core.util.isNotNullOrEpmty
import lib.kit.core.util.string2int

class ExamResultAc : BaseAc() {
    companion object {
        /**
         * Any open instance is finished first, so one result screen is on the stack at a time;
         * "mode" is read later in doBusiness straight from the intent.
         */
        fun to(today: Boolean = false, userExamId: String? = null, examId: String? = null, mode: String? = null) {
            ActivityUtil.finishActivity(ExamResultAc::class.java)
            ActivityUtil.startActivity(BundleHelper(Param("today", today), Param("id", userExamId), Param("mode", mode), Param("examId", examId)), ExamResultAc::class.java)
        }
    }

    private var userExamId: String? = null
    private var today: Boolean? = false
    private var examId: String? = null
    private var data: ExamBean? = null

    override fun bindLayout(): Int = R.layout.ac_exam_result

    override fun initData(intent: Intent?) {
        super.initData(intent)
        userExamId = intent?.getStringExtra("id")
        today = intent?.getBooleanExtra("today", false)
        examId = intent?.getStringExtra("examId")
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        collection_piv?.setOnClickListener {
            // contentDescription is non-empty only after collection(true), so empty or null means
            // the exam is not yet a favourite and the add request is chosen.
            val uncollected = collection_piv?.contentDescription.isEoN()
            Http(this, if (uncollected) ApiConfig.aDaPtianZhuanSh() else ApiConfig.aDaPtianZhuanTj(), BaseBean())
                    .param("id", examId)
                    .param("type", 3)
                    .successToast()
                    .onSuccess(OnSuccessCallback<BaseBean> { collection(uncollected) })
                    .request()
        }
        show_answer_ptv?.setOnClickListener {
            if (data.isNotNullOrEpmty()) {
                // The bean is posted before ExamAc opens, and only once setData has stored it.
                BusUtil.post(data, "exam")
                ExamAc.to(showAnswer = true)
            }
        }
        re_exam_ptv?.setOnClickListener {
            ExamAc.to(redoExam = userExamId, redoExamId = examId)
            finish()
        }
        // Today's exams hide the favourite toggle, and doBusiness then skips the favourite check.
        collection_piv?.setGone(today!!)
    }

    override fun doBusiness() {
        if (!today!!) hasCollection()
        // 未指定模式时，按做题记录ID请求本次考试结果
        if (intent?.getStringExtra("mode").isEoN()) {
            Http(this, ApiConfig.tiKuZh(), ExamResultBean())
                    .param("user_exam_id", userExamId)
                    .onSuccess(OnSuccessCallback<ExamResultBean> {
                        val bean = ExamBean()
                        bean.data = ExamBean.DataBean()
                        // The response's own apply fills a fresh ExamBean with an empty DataBean,
                        // and its result is displayed.
                        setData(it!!.apply(bean))
                    }).request()
        }
        BusUtil.subscribe(this, "examResult", object : RxBus.Callback<ExamBean>() {
            override fun onEvent(bean: ExamBean) {
                BusUtil.unsubscribe(bean, "examResult")
                setData(data = bean)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun setData(data: ExamBean) {
        this.data = data
        total_score_ptv?.text = "${data.data?.score}"
        score_ptv?.setFormat(data.data?.total_score)
        score_bar_pro?.setMax(data.data?.total_score.string2int())
        // score is taken as 0 when missing and cut to a whole number for the bar.
        score_bar_pro?.progress = (data.data?.score ?: 0f).toInt()
        // 统计正确、错误和未做的题数
        var right = 0f;var wrong = 0; var none = 0
        data.data?.result?.forEach {
            val answer: String? = try {
                // Standard answers are Base64 text; if decoding throws, the raw value is compared
                // instead.
                String(EncodeUtil.base64Decode(it.std_answer), Charsets.UTF_8)
            } catch (e: Exception) { it.std_answer }
            // An empty answer counts as unanswered; otherwise an exact string match with the
            // decoded answer counts as right.
            if (it.my_answer.isEoN()) none++ else if (answer == it.my_answer) right++ else wrong++
        }
        total_tv?.text = "${data.data?.result?.size}"
        right_tv?.text = "${right.toInt()}"
        wrong_tv?.text = "$wrong"
        non_tv?.text = "$none"
        // 计算正确率:[正确题目数]÷[答题总数]×100%，结果保留小数点一位
        rate_tv?.text = "${String.format("%.1f", right / data.data?.result?.size!! * 100)}%"
        // 设置答题卡
        answer_sheet_ly?.setData(data)?.setOnItemClickLis(object : AnswerSheetPRv.OnItemClickLis {
            override fun onClick(pos: Int) {
                // 跳转答题页面
                BusUtil.post(data, "exam")
                // The tapped position opens ExamAc on that question with answers shown.
                ExamAc.to(index = pos, showAnswer = true)
            }
        })
    }

    private fun hasCollection() {
        // Checks whether examId is already a favourite (type 3); collect == 1 means yes.
        Http(this, ApiConfig.sHouCang(), HasCollectionBean())
                .param("id", examId)
                .param("type", 3)
                .onSuccess(OnSuccessCallback<HasCollectionBean> { collection(it?.data?.collect == 1) })
                .request()
    }

    @SuppressLint("SetTextI18n", "ContentDescription")
    private fun collection(had: Boolean) {
        // The marker text only needs to be non-empty, since the click handler tests for empty or
        // null.
        collection_piv?.contentDescription = if (had) "123" else null
        collection_piv?.displayResourceImage(if (had) R.mipmap.quxiaoshoucang_3x else R.mipmap.shoucang_3x)
    }
}
