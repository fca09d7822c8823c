/*
 * Renders one question and drives the answering of it. A caller sets data (and mulScore), then
 * calls initData, which builds one TextView per option tagged with its letter; judgeStdAnswer or
 * judgeUserAnswer then arms the options. Clicks store the answer in data.my_answer as sorted
 * letters, with my_time in seconds. In judged use the first answer locks the question and shows
 * colors, analysis and the remark; otherwise each answer posts "examNext". markOptions recolors
 * from data alone, so it can run again after any change.
 */
package com.solrera.jklm.v.fm.exam

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.common.ApiConfig
import app.ui.base.BaseFragment
import com.solrera.jklm.R
import com.solrera.jklm.bean.exam.ExamBean
import com.solrera.jklm.bean.exam.TopicStatisticBean
import com.solrera.jklm.v.rv.ExamImg
import common.frame.http.Http
import core.lib.app.Prefs
import lib.base.ui.util.EncodeUtil
import lib.common.frame.EventBus
import lib.core.common.util.StringUtils
import win.zwping.code.cview.SwitchPageStateLayout

/**
 * Des:答题页的界面（ExamFm 的父类）：题型、题干、图片、选项；标出用户的选择、标准答案、解析与本题统计。
 * 选项 [ExamBean.DataBean.ResultBean.answer] 以 "-|-|-" 分隔，每项为 "A.内容"；标准答案为 Base64 的选项字母（如 "AC"）。
 * type_id：0 单选，1 多选，2 判断。data.mode：0 考试（只记答案，单选/判断答完进入下一题），1 练习（答完即判），2 自学（直接显示答案）。
 */
open class ExamUIFm : BaseFragment() {
    /**
     * The question shown; every method returns early while it is null.
     */
    var data: ExamBean.DataBean.ResultBean? = null
    /**
     * Only isPartial reads it: while it is 0, a multiple-choice answer is never reported as 少选.
     */
    var mulScore = 0f

    override fun bindLayout(): Int = R.layout.fm_exam_ui

    override fun initView(savedInstanceState: Bundle?) {
        // A posted number sets the size of the question and the options; anything else gives 16sp.
        EventBus.register(this, "toggleFontSizeHandOut") { size: Any? -> setFontSize((size as? Number)?.toFloat() ?: 16f) }
    }

    override fun doBusiness() {
    }

    /** 显示题型、题干、图片和选项（含用户已选的） */
    fun initData() {
        val v = view ?: return
        val bean = data ?: return
        v.findViewById<TextView>(R.id.topic_type_tv)?.text = "${typeName()}  ${bean.score ?: ""}分"
        // The case text shows only for a child question: non-empty case_content and a parent_id
        // other than "0".
        val isCase = StringUtils.isNotEmpty(bean.case_content) && StringUtils.isNotEmpty(bean.parent_id) && bean.parent_id != "0"
        v.findViewById<TextView>(R.id.case_tv)?.apply {
            visibility = if (isCase) View.VISIBLE else View.GONE
            if (isCase) text = html(bean.case_content)
        }
        v.findViewById<TextView>(R.id.question_tv)?.text = html(bean.question)
        showImages(v.findViewById(R.id.question_img), 1, bean.question_img)
        val options = v.findViewById<LinearLayout>(R.id.options_ly) ?: return
        options.removeAllViews()
        options()?.forEachIndexed { i, s ->
            val letter = letter(i)
            // Drops a leading letter prefix that matches the position. Example: "B、乙" at index 1
            // becomes "乙", while "乙" alone stays as it is.
            val content = if (s.length >= 2 && s.substring(0, 1) == letter && (s[1] == '.' || s[1] == '、')) s.substring(2) else s
            options.addView(TextView(context).apply {
                // The tag carries the letter; armOptions, markOptions and the stored answers all
                // work from it.
                tag = letter
                // Judge options show their text alone, without the letter.
                text = if (bean.type_id == "2") content else "$letter. $content"
                setPadding(24, 28, 24, 28)
            })
        }
        // Applied after the option views exist, since setFontSize only sizes views already in the
        // layout.
        setFontSize(Prefs.getFloat("jdoe_font_size", 16f))
        markOptions(false)
    }

    /**
     * 标准答案：已作答或自学模式时标出对错；未作答时由用户作答，作答后判定并显示解析（练习模式），
     * 考试模式只记下答案。
     */
    fun judgeStdAnswer() {
        // An already answered question is only recolored, not armed again.
        if (data?.mode == 2 || StringUtils.isNotEmpty(data?.my_answer)) markOptions(true)
        else armOptions(true)
    }

    /** 解析：作答后或自学模式时显示 */
    fun loadAnalysis() {
        val v = view ?: return
        val bean = data ?: return
        // The same rule as judgeStdAnswer: a stored answer or mode 2.
        val show = bean.mode == 2 || StringUtils.isNotEmpty(bean.my_answer)
        v.findViewById<View>(R.id.analysis_ly)?.visibility = if (show) View.VISIBLE else View.GONE
        if (!show) return
        v.findViewById<TextView>(R.id.std_answer_tv)?.text = "参考答案：${answerText(stdAnswer())}"
        v.findViewById<TextView>(R.id.analysis_tv)?.text = html(if (StringUtils.isEmpty(bean.analysis)) "暂无解析" else bean.analysis)
        // Type 2 tells ExamImg these are analysis images; initData passes 1 for question images.
        showImages(v.findViewById(R.id.analysis_img), 2, bean.analysis_img)
    }

    /** 用户答案的说明：答对、答错或少选 */
    fun showUserOptionRemark() {
        val tv = view?.findViewById<TextView>(R.id.remark_tv) ?: return
        val my = data?.my_answer
        if (StringUtils.isEmpty(my)) {
            tv.visibility = View.GONE
            return
        }
        tv.visibility = View.VISIBLE
        // Example, multiple choice with the standard answer "AC": "AC" is 回答正确, "A" is 少选 when
        // mulScore is not 0, and "AB" is 回答错误.
        val state = when {
            my == stdAnswer() -> "回答正确"
            isPartial() -> "少选"
            else -> "回答错误"
        }
        tv.text = "你的答案：${answerText(my)}  $state"
        // The same three cases as state, each with its own color.
        tv.setTextColor(Color.parseColor(if (my == stdAnswer()) "#1AAD19" else if (isPartial()) "#FF9500" else "#F55959"))
    }

    /** 用户作答：考试模式只记答案，不判对错 */
    fun judgeUserAnswer() {
        armOptions(false)
    }

    /** 本题统计：我做过几次、答对几次、易错项 */
    fun getStatistics() {
        val v = view ?: return
        val bean = data ?: return
        val ly = v.findViewById<SwitchPageStateLayout>(R.id.statistics_switch_ly) ?: return
        ly.visibility = View.VISIBLE
        // Runs silently; the numbers appear only on success, when the layout switches to its
        // content.
        Http.request(this, ApiConfig.questionStatisticsUrl(), TopicStatisticBean())
                .param("question_id", bean.id)
                .silent()
                .onSuccess { b: TopicStatisticBean? ->
                    val d = b?.data ?: return@onSuccess
                    // easy_wrong goes through answerText, so judge questions show the option text
                    // instead of a letter.
                    view?.findViewById<TextView>(R.id.statistics_tv)?.text =
                            "本题你做过 ${d.my_num} 次，答对 ${d.my_correct_num} 次" +
                                    if (StringUtils.isNotEmpty(d.easy_wrong)) "，易错项 ${answerText(d.easy_wrong)}" else ""
                    ly.showContent()
                }
                .execute()
    }

    /** 选项可点：single/judge 点即作答，多选点选后按确定作答 */
    private fun armOptions(judge: Boolean) {
        val v = view ?: return
        val bean = data ?: return
        val options = v.findViewById<LinearLayout>(R.id.options_ly) ?: return
        val submit = v.findViewById<TextView>(R.id.submit_tv)
        // Local to this call: arming again starts a new set and replaces every click listener.
        val picked = linkedSetOf<String>()
        // Only multiple choice carries a stored answer over, one letter per character.
        if (bean.type_id == "1") bean.my_answer?.forEach { picked.add(it.toString()) }
        for (i in 0 until options.childCount) {
            val option = options.getChildAt(i)
            option.setOnClickListener {
                // In judged use a question takes one answer; in exam use, clicks keep changing it.
                if (answered(judge)) return@setOnClickListener
                val letter = option.tag as String
                if (bean.type_id == "1") {
                    // Toggle: remove returns false when the letter was not picked, so it gets
                    // added. Example: picked {A, C}, a click on A leaves {C} and my_answer "C".
                    if (!picked.remove(letter)) picked.add(letter)
                    bean.my_answer = sorted(picked)
                    bean.my_time = System.currentTimeMillis() / 1000
                    markOptions(false)
                    // The confirm button shows while at least one letter is picked.
                    submit?.visibility = if (picked.isEmpty()) View.GONE else View.VISIBLE
                } else {
                    // Single and judge answers are one letter and count as given at once.
                    bean.my_answer = letter
                    bean.my_time = System.currentTimeMillis() / 1000
                    onAnswered(judge)
                }
            }
        }
        submit?.setOnClickListener {
            // Ignored while nothing is picked.
            if (picked.isEmpty()) return@setOnClickListener
            submit.visibility = View.GONE
            onAnswered(judge)
        }
    }

    /**
     * Set by the first judged answer; nothing in this class sets it back, so a judged question
     * stays locked for this fragment.
     */
    private var judged = false

    /** 练习模式判定一次后不能再改；考试模式可改，直到交卷 */
    private fun answered(judge: Boolean) = judge && judged

    private fun onAnswered(judge: Boolean) {
        if (judge) {
            judged = true
            markOptions(true)
            loadAnalysis()
            showUserOptionRemark()
        } else {
            markOptions(false)
            // Hands over to whatever listens on "examNext"; the answer is not checked here.
            EventBus.post(1, "examNext")
        }
    }

    /** 标出用户的选择；[std] 时再标出标准答案（绿）与选错的项（红） */
    private fun markOptions(std: Boolean) {
        val options = view?.findViewById<LinearLayout>(R.id.options_ly) ?: return
        val my = data?.my_answer ?: ""
        val stdAnswer = stdAnswer() ?: ""
        for (i in 0 until options.childCount) {
            val option = options.getChildAt(i) as TextView
            val letter = option.tag as String
            // The first match wins. Example, std "AC", my "AB", std = true: A and C take the
            // standard color, B the wrong color, D the default; with std = false, only A and B
            // take the picked color.
            val color = when {
                std && stdAnswer.contains(letter) -> "#1AAD19"
                std && my.contains(letter) -> "#F55959"
                my.contains(letter) -> "#007AFF"
                else -> null
            }
            // Selection follows the stored answer, whatever std is.
            option.isSelected = my.contains(letter)
            option.setTextColor(if (color != null) Color.parseColor(color) else Color.parseColor("#303133"))
        }
    }

    private fun setFontSize(size: Float) {
        val v = view ?: return
        v.findViewById<TextView>(R.id.question_tv)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        // Stops here without an options layout; only TextView children are sized.
        val options = v.findViewById<LinearLayout>(R.id.options_ly) ?: return
        for (i in 0 until options.childCount) (options.getChildAt(i) as? TextView)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    private fun showImages(img: ExamImg?, type: Int, list: List<String?>?) {
        // Null and empty urls are dropped; with none left, the view hides and keeps its old data.
        val urls = list?.filterNotNull()?.filter { it.isNotEmpty() } ?: listOf()
        img?.visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
        if (urls.isNotEmpty()) img?.setData(type, ArrayList(urls))
    }

    /** 多选少选：所选都在标准答案内但未选全 */
    private fun isPartial(): Boolean {
        val my = data?.my_answer ?: return false
        val std = stdAnswer() ?: return false
        // Example: my "A" with std "AC" gives true; my "AB" gives false, as B is not in std; equal
        // answers are never partial.
        return data?.type_id == "1" && mulScore != 0f && my != std && my.all { std.contains(it) }
    }

    /** 标准答案，Base64 解不开时按原文 */
    fun stdAnswer(): String? = try {
        // The decode and the String build both run inside try, so any failure falls back to the
        // stored text as it is.
        String(EncodeUtil.base64Decode(data?.std_answer), Charsets.UTF_8)
    } catch (e: Exception) {
        data?.std_answer
    }

    /**
     * Empty pieces are dropped, e.g. from a trailing separator, so letter indexes match the
     * visible options.
     */
    private fun options(): List<String>? = data?.answer?.split("-|-|-")?.filter { it.isNotEmpty() }

    /** 判断题显示为 正确/错误，其余为字母 */
    private fun answerText(letters: String?): String {
        // Non-judge answers come back unchanged; null gives an empty string.
        if (data?.type_id != "2" || letters == null) return letters ?: ""
        // Each letter maps to an option index: 'A' to 0, 'B' to 1. For a judge answer "A" with
        // options ["A.正确", "B.错误"] the result is "正确"; a letter with no option stays a letter.
        return letters.map { c ->
            val i = c - 'A'
            options()?.getOrNull(i)?.let { if (it.length >= 2 && it[1] == '.') it.substring(2) else it } ?: c.toString()
        }.joinToString("")
    }

    private fun typeName() = when (data?.type_id) {
        "0" -> "单选题"
        "1" -> "多选题"
        "2" -> "判断题"
        else -> ""
    }

    /**
     * 0 gives "A", 1 gives "B", matching the order of options().
     */
    private fun letter(i: Int) = ('A' + i).toString()

    /**
     * Example: {C, A} gives "AC", the same form as the standard answer, so the equality checks
     * work.
     */
    private fun sorted(picked: Set<String>) = picked.sorted().joinToString("")

    /**
     * Uses the one-argument fromHtml, hence the suppression.
     */
    @Suppress("DEPRECATION")
    private fun html(s: String?): CharSequence = Html.fromHtml(s ?: "")
}
