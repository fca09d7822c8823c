/*
 * Loads an exam paper for ExamUIAc to show and picks the request from the state the activity
 * holds: wrong-answer review, all wrong answers, continuing a started paper, a new or today's
 * paper, a collected paper, or a redo. Each request hands its ExamBean to initData. A sticky
 * "exam" event can supply one as well and is removed once received. Because the retry button calls
 * doBusiness again, a flag limits the superclass call and both event registrations to the first
 * run, while the requests repeat. The "examNext" event moves the pager on during normal answering
 * and calls judgeSave at the last question.
 */
package com.solrera.jklm.v.ac.exam

import android.os.Bundle
import app.common.ApiConfig
import com.blankj.rxbus.RxBus
import com.solrera.jklm.R
import com.solrera.jklm.bean.exam.ExamBean
import com.solrera.jklm.bean.exam.ExamResultBean
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.StringUtils
import lib.common.frame.EventBus
import app.ui.listener.EventListener
import common.frame.http.Http
import win.zwping.code.review.PViewPager

class ExamAc : ExamUIAc() {
    /**
     * Set on the first doBusiness and never cleared, so retries do not register the listeners a
     * second time.
     */
    private var listenersRegistered = false

    override fun doBusiness() {
        val firstRun = !listenersRegistered
        listenersRegistered = true
        if (firstRun) super.doBusiness()
        // 答题时的 跳转
        if (firstRun) EventBus.register(this, "examNext", EventListener<Int> {
            if (isChangeUi) {
                // Moving on applies only when not reviewing all wrong answers and when wrongId and
                // collectionExam are both empty. At the last index (size - 1, e.g. 9 of 10),
                // judgeSave runs, and the pager is still asked for the next item.
                if (!allWrong!! && !StringUtils.anyNotEmpty(wrongId, collectionExam)) {
                    findViewById<PViewPager>(R.id.pvp)?.let {
                        if (it.currentItem == data!!.data!!.result!!.size - 1)
                            judgeSave()
                    }
                    findViewById<PViewPager>(R.id.pvp)?.let { it.currentItem = findViewById<PViewPager>(R.id.pvp)!!.currentItem + 1 }
                }
            }
        })
        // These checks do not exclude each other, so several requests run if several values are
        // set. Of examId and continueId, a valid continueId wins and resumes the started paper.
        if (StringUtils.isNotEmpty(wrongId))
            getWrongExam()
        if (allWrong!!)
            getAllWrongExam()
        if (StringUtils.anyNotEmpty(examId, continueId))
            if (StringUtils.isValid(continueId)) getResultExam() else getNewExam()
        if (StringUtils.isNotEmpty(collectionExam))
            getCollection()
        if (StringUtils.isNotEmpty(intent?.getStringExtra("redoExam")))
            redoExam()
        // A sticky event delivers a paper posted before this registration. Removing it at once
        // stops it from being delivered again.
        if (firstRun) EventBus.registerSticky(this, "exam", object : RxBus.Callback<ExamBean>() {
            override fun onEvent(bean: ExamBean) {
                EventBus.removeSticky(bean, "exam")
                initData(bean)
            }
        })
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        // Retry runs the whole doBusiness again, which repeats every request whose condition
        // holds; the listeners are registered only once.
        findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.setOnRetryClickListener { doBusiness() }
        // An examId of "200" sets examOfToday, which makes getNewExam request the today URL
        // instead of the new-exam URL.
        examOfToday = examId == "200"
    }


    /** 获取已做的试卷 */
    private fun getResultExam() {
        Http.request(this, ApiConfig.getResultExamUrl(), ExamResultBean()).apply {
            put("user_exam_id", continueId)
            onSuccess { result ->
                if (!isChangeUi) return@onSuccess
                // The result is copied into a fresh ExamBean through apply, so it reaches the same
                // initData as the other loaders.
                val exam = ExamBean()
                exam.data = ExamBean.DataBean()
                result!!.apply(exam)
                exam.data?.result?.let {
                    for (resultBean in it) {
                        if (StringUtils.isEmpty(resultBean.my_answer))
                            continueExamUnDoneNum++
                    }
                }
                exam.data?.result?.let {
                    for ((i, resultBean) in it.withIndex()) {
                        // index becomes the first question with an empty my_answer. For example,
                        // answers a, b, "" give index 2. If the first answer is null, the loop
                        // stops at once and index keeps its earlier value.
                        if (i == 0 && resultBean.my_answer == null) break
                        if (StringUtils.isEmpty(resultBean.my_answer)) {
                            index = i
                            break
                        }
                    }
                }
                initData(exam)
            }
            onError { findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart() }
            execute()
        }
    }

    /** 获取新的试卷 */
    private fun getNewExam() {
        Http.request(this, if (examOfToday) ApiConfig.getTodayExamUrl() else ApiConfig.getNewExamUrl(), ExamBean()).apply {
            put("exam_id", examId)
            put("profession_id", intent?.getStringExtra("major"))
            put("direction_id", intent?.getStringExtra("dir"))
            onSuccess {
                if (isChangeUi) initData(it!!)
            }
            onError { findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart() }
            execute()
        }
    }

    /** 获取错题解析  */
    private fun getWrongExam() {
        Http.request(this, ApiConfig.getWrongExamUrl(), ExamBean()).apply {
            put("user_exam_id", wrongId)
            // Here and in getAllWrongExam the result goes to initData without the isChangeUi check
            // the other loaders make.
            onSuccess { initData(it!!) }
            onError { findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart() }
            execute()
        }
    }

    /** 获取收藏的试卷 */
    private fun getCollection() {
        // A collected paper is loaded as a new one: collectionExam is copied into examId, and
        // getNewExam sends it as exam_id.
        examId = collectionExam
        getNewExam()
    }

    /** 获取 全部错题 试卷  */
    private fun getAllWrongExam() {
        Http.request(this, ApiConfig.getAllWrongExamUrl(), ExamBean()).apply {
            put("profession_id", intent?.getStringExtra("major"))
            put("direction_id", intent?.getStringExtra("dir"))
            onSuccess { initData(it!!) }
            onError { findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart() }
            execute()
        }

    }

    /** 获取重做的试卷 */
    private fun redoExam() {
        // examId is taken from redoExamId, while the request itself is keyed by the redoExam
        // value.
        examId = intent?.getStringExtra("redoExamId")
        Http.request(this, ApiConfig.getRedoExamUrl(), ExamBean()).apply {
            put("user_exam_id", intent?.getStringExtra("redoExam"))
            onSuccess {
                if (isChangeUi) initData(it!!)
            }
            onError { findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart() }
            execute()
        }
    }


    companion object {
        fun to(
            id: String? = null,
            resultId: String? = null,
            showAnswer: Boolean = false,
            index: Int = 0,
            wrongId: String? = null,
            allWrong: Boolean = false,
            collectionExam: String? = null,
            redoExam: String? = null,
            redoExamId: String? = null,
            dir:String?=null,
            major:String?=null
        ) {
            // Each argument goes under its own key. For example, dir and major are read back and
            // sent as direction_id and profession_id.
            ActivityUtils.startActivity(
                BundleUtils.toBundle(
                    Param("id", id),
                    Param("resultId", resultId),
                    Param("showAnswer", showAnswer),
                    Param("index", index),
                    Param("wrongId", wrongId),
                    Param("allWrong", allWrong),
                    Param("collectionExam", collectionExam),
                    Param("redoExam", redoExam),
                    Param("redoExamId", redoExamId),
                    Param("dir", dir),
                    Param("major", major)
                ), ExamAc::class.java
            )
        }
    }
}
