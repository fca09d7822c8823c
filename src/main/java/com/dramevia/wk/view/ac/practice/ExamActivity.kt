/*
 * Runs an exam or mock exam as a pager of question fragments, or replays past answers for review.
 * Intent extras choose the mode: review loads either a wrong-question set from the server or a
 * cached answer list, and otherwise a new paper is fetched. Each path fills examList and then
 * calls initExamFm to attach the adapter. Fragments write answers back through notifyData and
 * advance through next, while a one-second timer pushes elapsed time into every attached fragment.
 * Back press and finishing the last question both lead to sendExamLogic, which confirms, tallies
 * the score and id lists, submits, then opens the result screen with the list posted as a sticky
 * event.
 */
package com.dramevia.wk.view.ac.practice

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.KeyEvent
import android.view.View

import com.a.a.a
import com.a.a.e
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.R
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.base.BaseFm
import com.dramevia.wk.model.bean.practice.ExamDeBean
import com.dramevia.wk.model.bean.practice.ExamDeDeBean
import com.dramevia.wk.model.bean.practice.WrongDeBean
import com.dramevia.wk.net.http.HttpRequest
import com.dramevia.wk.view.cus.ConfirmDialog
import com.dramevia.wk.view.cus.exam_vp.SuperViewPager
import com.dramevia.wk.view.fm.exam.ExamFm
import com.dramevia.wk.view.popup.AnswerSheetPop
import com.timmy.tdialog.TDialog

import io.reactivex.b

import java.text.SimpleDateFormat
import java.util.HashMap

import win.zwping.plib.frame.utils.EventBusUtil
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.review.lis.OnPageChangeListener
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.ConversionUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EnUtil
import win.zwping.plib.natives.utils.FragmentUtil
import win.zwping.plib.natives.utils.HandlerUtil
import win.zwping.plib.natives.utils.ResourceUtil
import win.zwping.plib.natives.utils.SpanUtil
import win.zwping.plib.natives.utils.TimeUtil

/**
 * 考试 & 模拟
 */
class ExamActivity : BaseAc<win.zwping.plib.basis.mvp.BaseView, win.zwping.plib.basis.mvp.BasePresenter<win.zwping.plib.basis.mvp.BaseView>>() {
    /**
     * Applied to every question bean through setExamType and sent as type 1 or 0 on submit;
     * loading a wrong set forces it to true.
     */
    private var examType: Boolean? = false
    private var examId: String? = null
    /**
     * When true the screen only shows answers: no timer starts and back press just closes it.
     */
    private var lookAnswer: Boolean? = false
    /**
     * Page to jump to after cached history answers load; 0 means stay on the first page.
     */
    private var startPosition: Int? = 0
    /**
     * Only set from the new-exam response and forwarded to the result screen; the submitted score
     * is summed separately.
     */
    private var totalScore: Int = 0                     // 本次考试总分
    var wrongExamId: String? = null

    var adapter: Adapter? = null
    private var handler: Handler? = null
    /**
     * Grows by 1000 per timer tick, so it counts ticks rather than measured wall-clock time.
     */
    var timeLong: Long = 0                          // 已用时间(毫秒)
    /**
     * Shared by the adapter, answer sheet, timer and submit logic; each bean's cur_position is
     * kept equal to its index here, which notifyData relies on.
     */
    private var examList = arrayListOf<ExamDeDeBean>()   // 试题

    /**
     * Missing extras fall back to false, 0 or null; a null intent leaves the Boolean? fields null.
     */
    override fun initIntentParameter(intent: Intent?) {
        examType = intent?.getBooleanExtra("examType", false)
        examId = intent?.getStringExtra("examId")
        lookAnswer = intent?.getBooleanExtra("lookAnswer", false)
        startPosition = intent?.getIntExtra("p", 0)
        wrongExamId = intent?.getStringExtra("wrongExamId")
    }

    override fun bindLayout(): Int = R.layout.activity_exam

    override fun initView() {
        val viewPager = findViewById<SuperViewPager>(R.id.view_pager)
        // Keeps two pages on each side alive, so neighbouring fragments also receive timer
        // updates.
        viewPager?.offscreenPageLimit = 2
    }

    @SuppressLint("CheckResult")
    override fun doBusiness() {
        // Chooses the data source: review with a wrongExamId loads the wrong set, review without
        // one uses cached history, anything else fetches a new paper.
        if (lookAnswer!!)
            if (EmptyUtil.isNotEmpty(wrongExamId)) {
                loadWrongExam()
            } else {
                loadHistoryAnswer()
            }
        else
            loadNewExam()
    }

    private fun loadHistoryAnswer() {
        // An empty cache means there is nothing to review, so the screen closes.
        if (EmptyUtil.isEmpty(HawkUtil.get("TEMP_HISTORY_ANSWER_DATA"))) {
            showToastInfo("数据出错")
            finish()
            return
        }
        examList = HawkUtil.get("TEMP_HISTORY_ANSWER_DATA")
        initExamFm()

        // The jump waits 400 ms after the adapter is attached, and isChangeUi is checked so a
        // screen that has gone away is not touched.
        HandlerUtil.runOnUiThreadDelay({
            if (isChangeUi && startPosition != 0) {
                val viewPager = findViewById<SuperViewPager>(R.id.view_pager)
                viewPager.setCurrentItem(startPosition!!, false)
                adapter?.notifyDataSetChanged()
            }
        }, 400L)
    }

    private fun loadNewExam() {
        HttpRequest.RequestBuilder(this, ApiConfig.examDetailUrl())
                .bean(ExamDeBean())
                .loading()
                .param("exam_id", examId)
                .success { result ->
                    val bean = result as ExamDeBean
                    totalScore = ConversionUtil.covInteger(bean.data?.total_score)
                    examList = arrayListOf()
                    // All four result groups empty means no questions, so the screen closes
                    // instead of showing an empty pager.
                    if (EmptyUtil.isEmpty(bean.data?.result?.fuck0) &&
                            EmptyUtil.isEmpty(bean.data?.result?.fuck1) &&
                            EmptyUtil.isEmpty(bean.data?.result?.fuck2) &&
                            EmptyUtil.isEmpty(bean.data?.result?.fuck3)) {
                        showToastInfo("试题为空")
                        finish()
                        return@success
                    }

                    // Groups are appended in fixed order, first to fourth, which sets the question
                    // numbering.
                    if (EmptyUtil.isNotEmpty(bean.data?.result?.fuck0)) examList.addAll(bean.data?.result?.fuck0!!)
                    if (EmptyUtil.isNotEmpty(bean.data?.result?.fuck1)) examList.addAll(bean.data?.result?.fuck1!!)
                    if (EmptyUtil.isNotEmpty(bean.data?.result?.fuck2)) examList.addAll(bean.data?.result?.fuck2!!)
                    if (EmptyUtil.isNotEmpty(bean.data?.result?.fuck3)) examList.addAll(bean.data?.result?.fuck3!!)

                    // Each bean records its index and the total, e.g. 30 questions get positions 0
                    // to 29 and total 30.
                    for ((index, it) in examList.withIndex()) {
                        it.setCur_position(index)
                        it.setTotal_num(examList.size)
                    }
                    initExamFm()
                }
                .error { finish() }
                .execute()
    }

    private fun loadWrongExam() {
        HttpRequest.RequestBuilder(this, ApiConfig.wrongExamDetailUrl())
                .bean(WrongDeBean())
                .loading()
                .param("user_exam_id", wrongExamId)
                .success { result ->
                    val bean = result as WrongDeBean
                    // Both the stored answer record and the question list are needed; either one
                    // missing closes the screen.
                    if (EmptyUtil.isEmpty(bean.data?.result) || EmptyUtil.isEmpty(bean.data?.qustion)) {
                        showToastInfo("数据异常")
                        finish()
                        return@success
                    }
                    // Set before the beans are prepared so each one receives setExamType(true).
                    examType = true
                    val totalSize = bean.data?.qustion!!.size
                    // Stored answers are used as a map from question id to answer; a question with
                    // no entry gets a null user answer.
                    val answerData = a.a(bean.data?.result?.answer) as Map<String, String>

                    var index = 0
                    // Each question is marked as wrong, answer-visible and state 2, numbered by
                    // the running index; the first callback collects beans into examList, the
                    // second shows the error and closes, and the third calls initExamFm.
                    b.a<WrongDeBean.DataBean.QustionBean>(bean.data?.qustion)
                            .a { it: WrongDeBean.DataBean.QustionBean ->
                                it.setHasWrong(true)
                                it.setLook_Answer(true)
                                it.setCov(true)
                                it.setUser_answer(answerData[it.id])
                                it.setCur_position(index++)
                                it.setTotal_num(totalSize)
                                it.setState(2)
                                it.setExamType(examType)
                                return@a b.a(it)
                            }
                            .b(io.reactivex.g.a.b())
                            .a(io.reactivex.android.b.a.a())
                            .a({ bean ->
                                examList.add(bean)
                            }, { e ->
                                println(e.message)
                                showToastInfo("数据异常(${e.message})")
                                finish()
                            }, { initExamFm() })
                }
                .error { finish() }
                .execute()
    }

    /**
     * Called by each load path once examList is filled; the timer starts only outside review mode.
     */
    private fun initExamFm() {
        adapter = Adapter(supportFragmentManager)
        findViewById<SuperViewPager>(R.id.view_pager)?.adapter = adapter
        findViewById<SuperViewPager>(R.id.view_pager)?.addOnPageChangeListener(pageChangeListener)
        if (!lookAnswer!!) startTime()
    }

    inner class Adapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(i: Int): ExamFm {
            val examFm = ExamFm()
            // The current examType is applied each time a page is built, so rebuilt pages follow
            // any change to it.
            val bean = examList[i].setExamType(examType)
            return examFm.setBean(bean)
        }

        override fun getCount(): Int = examList.size
        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, which
         * delFm and cusRunnable depend on after the list changes.
         */
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Acts only on the key-down of back (action 0), so one press runs sendExamLogic once and
        // the default close is suppressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == 0) {
            sendExamLogic()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun switchBg() {
        // An empty EXAM_BG_MODE selects the m_bg_c background with dark status-bar text and a
        // visible bar line; any stored value selects exam_bg1 with light text and hides the line.
        if (EmptyUtil.isEmpty(HawkUtil.getString("EXAM_BG_MODE"))) {
            imBar.statusBarView(findViewById(R.id.status_bar_v))?.statusBarDarkFont(true)?.init()
            findViewById<ConstraintLayout>(R.id.root_layout).setBackgroundColor(ResourceUtil.getColor(R.color.m_bg_c))
            findViewById<View>(R.id.bar_line_v).visibility = View.VISIBLE
        } else {
            imBar.statusBarView(findViewById<View?>(R.id.status_bar_v))?.statusBarDarkFont(false)?.init()
            findViewById<ConstraintLayout>(R.id.root_layout).setBackgroundColor(ResourceUtil.getColor(R.color.exam_bg1))
            findViewById<View>(R.id.bar_line_v).visibility = View.GONE
        }
    }

    /**
     * Review mode just closes; if no question was answered the exam is dropped without submitting;
     * otherwise a dialog warns about unanswered questions or asks for plain confirmation before
     * sendExamHttp.
     */
    fun sendExamLogic() {
        if (lookAnswer!!) {
            finish()
            return
        }
        // 判断是否全部未做
        var noAnswer = true
        // State 0 means unanswered; any other state counts as answered.
        for (bean: ExamDeDeBean in examList) if (bean.state != 0) noAnswer = false
        if (noAnswer) {
            showToastInfo("放弃考试")
            finish()
            return
        }

        var notDoCount = 0 // 未做的题数
        for (it: ExamDeDeBean in examList) if (it.state == 0) ++notDoCount
        // For example, 5 unanswered questions show "您还有 5 道题未做" with the number coloured; only the
        // send button submits, the other two buttons just point to the answer sheet.
        if (notDoCount != 0) {
            TDialog.Builder(supportFragmentManager)
                    .a(R.layout.dialog_send_exam)
                    .c(ConversionUtil.dp2px(220f))
                    .b(ConversionUtil.dp2px(220f))
                    .a(false)
                    .a {
                        it.a(R.id.text_tv, SpanUtil()
                                .append("您还有 ")
                                .append(notDoCount.toString()).setForegroundColor(ResourceUtil.getColor(R.color.m_c1))
                                .append(" 道题未做，是否交卷 ?").create())
                    }
                    .a(R.id.close_iv, R.id.send_exam_tv, R.id.continue_exam_tv)
                    .a { _, view, dialog ->
                        dialog.dismissAllowingStateLoss()

                        when (view.id) {
                            R.id.close_iv ->
                                showToastInfo("点击答题卡，查看未做题")
                            R.id.send_exam_tv ->
                                sendExamHttp()
                            R.id.continue_exam_tv ->
                                showToastInfo("点击答题卡，查看未做题")
                        }
                    }
                    .a()
                    .j()
        } else {
            ConfirmDialog.show(supportFragmentManager, "考试完成，确认提交试卷吗") { _, _, _ ->
                sendExamHttp()
            }
        }
    }

    /**
     * One pass over examList builds everything: unanswered questions are sent as answer "0", state
     * 1 adds the question's score, and ids are grouped by state 1, 2 and 0 into right, wrong and
     * empty lists.
     */
    private fun sendExamHttp() {
        showProLoading()

        val answerMap = HashMap<String, String>()
        var score = 0
        val rightStr = StringBuilder()
        val wrongStr = StringBuilder()
        val noDoStr = StringBuilder()
        examList.forEach {
            // The !! means every question must carry an id.
            answerMap[it.id!!] = if (EmptyUtil.isNotEmpty(it.user_answer)) it.user_answer!! else "0"
            when (it.state) {
                1 -> {
                    score += ConversionUtil.covInteger(it.score)
                    rightStr.append(it.id)
                    rightStr.append(",")
                }
                2 ->
                    wrongStr.append(it.id).append(",")
                0 ->
                    noDoStr.append(it.id).append(",")
            }
        }

        HttpRequest.RequestBuilder(this, ApiConfig.submitExamUrl())
                .bean(BaseBean())
                .param("exam_id", examId)
                .param("answer", e.b(a.a(answerMap)))
                .param("score", score)
                .param("type", if (examType!!) 1 else 0)
                .param("right_ids", standardTxt(rightStr))
                .param("wrong_ids", standardTxt(wrongStr))
                .param("null_ids", standardTxt(noDoStr))
                .success {
                    // On success the result screen gets totalScore, examId and examType, examList
                    // is posted sticky for it to pick up, and this screen closes.
                    val bundle = EnUtil.covBundle(
                            Bean("totalScore", totalScore),
                            Bean("examId", examId),
                            Bean("examType", examType))
                    ActivityUtil.startActivity(bundle, ExamResultActivity::class.java)
                    EventBusUtil.postSticky(examList)
                    finish()
                }
                .execute()
    }

    /**
     * Drops the trailing comma, so "12,15," becomes "12,15"; an empty builder yields null.
     */
    private fun standardTxt(examStr: StringBuilder): String? =
            if (EmptyUtil.isNotEmpty(examStr)) examStr.toString().substring(0, examStr.length - 1)
            else null

    @Synchronized
    fun notifyData(bean: ExamDeDeBean) {
        // Fragments pass back a changed bean; it replaces the entry at its cur_position, so that
        // field must match the list index.
        examList[bean.cur_position] = bean
    }

    @Synchronized
    fun showAnswerSheet() {
        // Tapping a question in the sheet jumps to it without animation.
        AnswerSheetPop(this, examList, object : AnswerSheetPop.OnJumpListener {
            override fun jump(position: Int) {
                val viewPager = findViewById<SuperViewPager>(R.id.view_pager)
                viewPager.setCurrentItem(position, false)
            }
        }).show()
    }

    @Synchronized
    fun next(bean: ExamDeDeBean) {
        // After 200 ms the pager moves to the next question with animation, or sendExamLogic runs
        // when the last page is showing.
        HandlerUtil.runOnUiThreadDelay({
            if (isChangeUi) {
                val viewPager = findViewById<SuperViewPager>(R.id.view_pager)
                if (viewPager.currentItem == examList.size - 1)
                    sendExamLogic()
                else
                    findViewById<SuperViewPager>(R.id.view_pager).setCurrentItem(bean.cur_position + 1, true)
            }

        }, 200L)
    }

    /**
     * Writes a flag to the cache for the wrong-question list; if only one question remains the
     * screen closes instead of removing it.
     */
    fun delFm(index: Int, fm: BaseFm<*, *>) {
        // 改变错题集状态
        HawkUtil.put("Local_Wrong_Topic_Notify", "123")
        // 删除只剩一道
        if (examList.size == 1) {
            showToastInfo("该套试卷错题已全部移除")
            finish()
            return
        }

        examList.removeAt(index)
        val totalNum = examList.size
        // Renumbers after removal, e.g. removing index 2 of 5 leaves positions 0 to 3, each with
        // total 4.
        examList.forEachIndexed { i: Int, examDeDeBean: ExamDeDeBean ->
            examDeDeBean.setCur_position(i)
            examDeDeBean.setTotal_num(totalNum)
        }

        val fmLis = FragmentUtil.getFragments(supportFragmentManager) // 清除已有fm
        fmLis.remove(fm)
        val viewPager = findViewById<SuperViewPager>(R.id.view_pager)
        // The current page's view is found by the position tag that pageChangeListener sets.
        viewPager?.removeView(viewPager.findViewWithTag(viewPager.currentItem))
        adapter?.notifyDataSetChanged()
    }

    /**
     * Rebuilds every page, since getItemPosition returns POSITION_NONE.
     */
    val cusRunnable = Runnable {
        adapter?.notifyDataSetChanged()
    }

    private val timerRunnable = object : Runnable {
        override fun run() {
            // Each tick adds a second and formats it as mm:ss, e.g. 75000 ms shows 01:15, then
            // pushes the text to every attached fragment.
            timeLong += 1000
            // A failed cast ends that tick's loop; the catch lets startTime still schedule the
            // next tick.
            try {
                FragmentUtil.getFragments(supportFragmentManager).forEach {
                    val examFm = it as ExamFm
                    val covMS2ZooHH = TimeUtil.millis2String(timeLong, SimpleDateFormat("mm:ss"))
                    examFm.setTimeText(covMS2ZooHH)
                }
            } catch (e: Exception) {
            }
            startTime()
        }
    }

    /**
     * Removing before posting leaves only one pending tick, so repeated calls do not speed up the
     * clock.
     */
    private fun startTime() {
        if (handler == null) handler = Handler()
        handler?.removeCallbacks(timerRunnable)
        handler?.postDelayed(timerRunnable, 1000L)
    }

    // ViewPager滑动监听器
    private val pageChangeListener = object : OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            // Tags the child at the selected index with its position, which delFm later looks up.
            findViewById<SuperViewPager>(R.id.view_pager)?.getChildAt(position)?.tag = position
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<SuperViewPager>(R.id.view_pager)?.removeOnPageChangeListener(pageChangeListener)
        // Stops pending ticks so no timer update runs after the screen is destroyed.
        handler?.removeCallbacks(timerRunnable)
        handler = null
    }
}
