/*
 * Shows the result of a finished exam: score, counts of right, wrong and unanswered questions, a
 * rate with a progress ring, and an answer sheet split into single, multiple, judgment and case
 * lists. The question list reaches data either as a sticky EventBus event or, when doExamId is
 * given, from a detail request whose answers and right/wrong ids are written onto each question.
 * Both paths then call refreshStats, which derives every figure and rebuilds the lists. Tapping a
 * sheet item or the show-answer button stores data with HawkUtil and opens ExamActivity in
 * look-answer mode at that question.
 */
package com.dramevia.wk.view.ac.practice

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.ApiUrls
import com.dramevia.wk.R
import com.dramevia.wk.net.http.HttpRequest
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.model.bean.practice.DoExamDeBean
import com.dramevia.wk.model.bean.practice.ExamDeDeBean
import kotlinx.android.synthetic.main.activity_exam_result.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.utils.EventBusUtil
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.frame.utils.okgo.lis.OnErrorListener
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.review.PRecyclerView
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.ConversionUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EnUtil
import win.zwping.plib.natives.utils.ResourceUtil
import win.zwping.plib.natives.utils.SpanUtil

class ExamResultActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
    /**
     * 总成绩
     */
    var totalScore: Int? = 0

    /**
     * 考试Id
     */
    private var examId: String? = null

    /**
     * 考试类型
     */
    private var examType: Boolean? = false

    /**
     * 已做考试记录Id,不为空时从接口加载结果
     */
    private var doExamId: String? = null
    /**
     * A missing totalScore extra gives 0, which refreshStats reads as grading by correct count
     * instead of by score.
     */
    override fun initIntentParameter(intent: Intent?) {
        totalScore = intent?.getIntExtra("totalScore", 0)
        examId = intent?.getStringExtra("examId")
        examType = intent?.getBooleanExtra("examType", false)
        doExamId = intent?.getStringExtra("doExamId")
    }

    override fun initView() {
        getImBar().fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)
                ?.statusBarDarkFont(true)?.init()
        // Registration is needed for onMoonEvent to receive the sticky question list.
        EventBusUtil.register(this)
        re_exam_tv?.setOnClickListener {
            // Only examId and examType are passed for a retake, and this screen is finished
            // afterwards.
            ActivityUtil.startActivity(EnUtil.covBundle(Bean("examId", examId), Bean("examType", examType)), ExamActivity::class.java)
            finish()
        }
        show_answer_tv?.setOnClickListener {
            startAnswerActivity(0)
        }
    }

    override fun doBusiness() {
        // Without a doExamId nothing is requested, and data must come from the sticky event.
        if (EmptyUtil.isNotEmpty(doExamId))
            HttpRequest.RequestBuilder(this, ApiUrls.doExamDetail()).setBean(DoExamDeBean()).addParam("user_exam_id", doExamId!!)
                    .setOnSuccessListener(object : OnSuccessListener<BaseBean> {
                        override fun onSuccess(bean: BaseBean?) {
                            // The cast holds because setBean(DoExamDeBean()) sets the type the
                            // response is parsed into.
                            bean as DoExamDeBean
                            val result = bean.data?.result
                            val qustion = bean.data?.qustion
                            // With no result or no questions there is nothing to score, so the
                            // screen closes.
                            if (EmptyUtil.isEmpty(result) || EmptyUtil.isEmpty(qustion)) {
                                showToastInfo("数据异常")
                                finish()
                                return
                            }
                            // The loaded total score replaces the intent value, so grading
                            // switches to score-based unless it converts to 0.
                            totalScore = ConversionUtil.covInteger(result?.total_score)

                            examId = result?.exam_id
                            examType = false

                            // The value returned for result.answer is cast to a map from question
                            // id to the user's answer.
                            val map = com.a.a.a_2.a(result?.answer) as Map<String, String>
                            val size = qustion!!.size
                            qustion?.forEachIndexed { index, bean ->
                                bean.setLook_Answer(true)
                                bean.setCov(true)
                                // An answer of "0" becomes an empty string; a question missing
                                // from the map keeps a null answer.
                                bean.setUser_answer(map[bean.id].let { if (it == "0") "" else it })
                                // cur_position is the index in the full list, used later to open
                                // this question from any grouped sheet.
                                bean.cur_position = index
                                bean.total_num = size
                                // A question is marked right (1) when its id is in right_ids. It
                                // is marked wrong (2) when its id is in wrong_ids. Any other
                                // question, including one listed in neither, counts as unanswered
                                // (0). An id matches only as a whole id, not as part of another.
                                bean.setState(if (EmptyUtil.isNotEmpty(result?.right_ids) && containsId(result?.right_ids!!, bean.id)) 1
                                else if (EmptyUtil.isNotEmpty(result?.wrong_ids)) (if (containsId(result?.wrong_ids!!, bean.id)) 2 else 0) else 0)
                                bean.setExamType(examType)
                            }
                            // Assigning data before refreshStats matters, since refreshStats reads
                            // data with a non-null assertion.
                            data = qustion as ArrayList<ExamDeDeBean>
                            refreshStats()
                        }
                    }).setOnErrorListener(object : OnErrorListener<BaseBean> {
                        override fun onError(bean: BaseBean?) {
                            finish()
                        }
                    }).request()
    }

    /**
     * Shared question list, null until the request or the sticky event fills it; refreshStats and
     * startAnswerActivity both read it.
     */
    var data: ArrayList<ExamDeDeBean>? = null
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMoonEvent(event: ArrayList<ExamDeDeBean>) {
        EventBusUtil.unregisterSticky(this)
        data = event
        refreshStats()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregisterSticky(this)
    }

    /**
     * 刷新统计
     */
    private fun refreshStats() {
        // Counts per state; a state other than 0, 1 or 2 is in none of the three counts but still
        // in the total.
        var unAnser = 0
        var right = 0
        var eroor = 0
        var zhunquelv = 0
        var score = 0
        data!!.forEach {
            when (it.state) {
                0 -> unAnser++
                1 -> {
                    right++
                    score += ConversionUtil.covInteger(it.score)
                }
                2 -> eroor++
            }
        }
        // Example: totalScore 0 with 6 of 10 right gives 0.6, marked good; totalScore 100 with a
        // score of 55 gives 0.55, shown in red.
        if (totalScore == 0) {  //默认 算正确率,达到60%为优秀
            zhunquelv = if ((right.toFloat() / data!!.size) >= 0.6) 1 else 0
        } else {  //以考试,算分数达到60%为优秀
            zhunquelv = if ((score.toFloat() / totalScore!!) >= 0.6) 1 else 0
        }
        // The ring measures either questions against the question count or points against the
        // total score.
        progress?.max = if (totalScore == 0) data!!.size else totalScore!!
        progress?.progress = (if (totalScore == 0) right else score).toFloat()
        progress?.finishedStrokeColor = if (zhunquelv == 1) ResourceUtil.getColor(R.color.m_c) else Color.RED
        score_tv?.text = SpanUtil().append(score.toString()).setFontSize(26, true)
                .setForegroundColor(if (zhunquelv == 1) ResourceUtil.getColor(R.color.m_c) else Color.RED).append("分")
                .setForegroundColor(if (zhunquelv == 1) ResourceUtil.getColor(R.color.m_c) else Color.RED).append("\n得分").create()!!
        total_tv?.text = data!!.size.toString()
        right_tv?.text = right.toString()
        wrong_tv?.text = eroor.toString()
        non_tv?.text = unAnser.toString()
        // The rate is truncated, not rounded: 2 right of 3 gives 66.66 and shows 66%.
        rate_tv?.text = ((if (totalScore == 0) (right / data!!.size.toFloat()) else (score / totalScore!!.toFloat())) * 100).toInt().toString() + '%'

        //单选列表
        val singleAdapter = Adapter(ArrayList<ExamDeDeBean>())
        // The click uses the item's cur_position, not its position within this group, so the right
        // question opens.
        singleAdapter.setOnItemClickListener { adapter, _, position -> startAnswerActivity((singleAdapter.data[position] as ExamDeDeBean).cur_position) }
        //多选列表
        val multiAdapter = Adapter(ArrayList<ExamDeDeBean>())
        multiAdapter.setOnItemClickListener { adapter, _, position -> startAnswerActivity((multiAdapter.data[position] as ExamDeDeBean).cur_position) }
        //判断列表
        val judgeAdapter = Adapter(ArrayList<ExamDeDeBean>())
        judgeAdapter.setOnItemClickListener { adapter, _, position -> startAnswerActivity((judgeAdapter.data[position] as ExamDeDeBean).cur_position) }
        //案例列表
        val dataAdapter = Adapter(ArrayList<ExamDeDeBean>())
        dataAdapter.setOnItemClickListener { adapter, _, position -> startAnswerActivity((dataAdapter.data[position] as ExamDeDeBean).cur_position) }

        // A case question goes to the case list whatever its type_id; other type_ids outside 0, 1
        // and 2 appear in no list.
        data!!.forEach {
            it.setLook_Answer(true)
            when {
                isCaseQuestion(it) -> dataAdapter.data.add(it)
                else ->
                    when (it.type_id) {
                        "0" -> singleAdapter.data.add(it)
                        "1" -> multiAdapter.data.add(it)
                        "2" -> judgeAdapter.data.add(it)
                    }
            }
        }
        // A group with no questions hides both its heading and its list.
        if (EmptyUtil.isNotEmpty(singleAdapter.data))
            (findViewById<PRecyclerView>(R.id.single_prv).also { singleAdapter.setNewData(singleAdapter.data) }).adapter = singleAdapter
        else {
            findViewById<TextView>(R.id.single_tv).visibility = View.GONE
            findViewById<PRecyclerView>(R.id.single_prv).visibility = View.GONE
        }
        if (EmptyUtil.isNotEmpty(multiAdapter.data))
            (findViewById<PRecyclerView>(R.id.multi_prv).also { multiAdapter.setNewData(multiAdapter.data) }).adapter = multiAdapter
        else {
            findViewById<TextView>(R.id.multi_tv).visibility = View.GONE
            findViewById<PRecyclerView>(R.id.multi_prv).visibility = View.GONE
        }
        if (EmptyUtil.isNotEmpty(judgeAdapter.data))
            (findViewById<PRecyclerView>(R.id.judge_prv).also { judgeAdapter.setNewData(judgeAdapter.data) }).adapter = judgeAdapter
        else {
            findViewById<TextView>(R.id.judge_tv).visibility = View.GONE
            findViewById<PRecyclerView>(R.id.judge_prv).visibility = View.GONE
        }
        if (EmptyUtil.isNotEmpty(dataAdapter.data))
            (findViewById<PRecyclerView>(R.id.data_prv).also { dataAdapter.setNewData(dataAdapter.data) }).adapter = dataAdapter
        else {
            findViewById<TextView>(R.id.data_tv).visibility = View.GONE
            findViewById<PRecyclerView>(R.id.data_prv).visibility = View.GONE
        }
    }


    private fun startAnswerActivity(i: Int) {
        // The whole list is stored under this key, and the bundle carries only lookAnswer,
        // examType and the start position p.
        HawkUtil.put("TEMP_HISTORY_ANSWER_DATA", data)
        ActivityUtil.startActivity(EnUtil.covBundle(Bean("lookAnswer", true), Bean("examType", examType), Bean("p", i)), ExamActivity::class.java)
    }

    private fun containsId(ids: String, id: String?): Boolean {
        if (id == null) return false
        // Matches id only as a whole token: "12" is found in "3,12,45" but not in "112" or "12a";
        // escaping makes characters in the id literal.
        return Regex("(?<![A-Za-z0-9])" + Regex.escape(id) + "(?![A-Za-z0-9])").containsMatchIn(ids)
    }

    private fun isCaseQuestion(bean: ExamDeDeBean): Boolean {
        // A question is a case question only when it has a parent_id other than "0" and non-empty
        // case_content.
        return EmptyUtil.isNotEmpty(bean.parent_id) && bean.parent_id != "0" && EmptyUtil.isNotEmpty(bean.case_content)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_exam_result
    }

    class Adapter(list: List<ExamDeDeBean>?) : BaseQuickAdapter<ExamDeDeBean, BaseViewHolder>(R.layout.item_answer_sheet, list) {

        override fun convert(helper: BaseViewHolder?, item: ExamDeDeBean?) {
            // Numbers are one-based, so cur_position 0 shows as 1.
            helper?.setText(R.id.answer_tv, (item?.cur_position!! + 1).toString())
            // Right answers show as selected and wrong ones as disabled; unanswered items are
            // enabled and not selected.
            helper?.getView<TextView>(R.id.answer_tv)?.isSelected = (item?.state == 1)
            helper?.getView<TextView>(R.id.answer_tv)?.isEnabled = !(item?.state == 2)
        }
    }
}
