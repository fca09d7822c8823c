/*
 * Fills in an exam answer sheet popup: it sorts the result list into correct, wrong and unanswered
 * counts, writes those counts into the title, then binds the question list and two click handlers.
 * All of this is posted onto the popup's content view, so nothing runs while contentView is null.
 * Mode 0 shows only answered and unanswered counts, and any other mode also shows right and wrong.
 * An item click posts the chosen position under the "switchExam" tag and dismisses the sheet 200
 * ms later. Submit dismisses first, then posts "answerSheetSubmit".
 */
package com.solrera.jklm.v.cv

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.dramevia.wk.R
import com.solrera.jklm.bean.exam.ExamBean
import com.solrera.jklm.v.rv.AnswerSheetPRv

import lib.base.ui.util.EncodeUtil
import common.core.util.tools.ThreadUtils as HandlerUtils
import lib.core.common.util.StringUtils
import lib.common.frame.EventBus

import win.zwping.code.utils.SpanUtil

class AnswerSheetRunnable(val sheet: Pop.AnswerSheet, val data: ExamBean, val mode: Int, val tc: Int) :
    Runnable {
    override fun run() {
        sheet.contentView?.post {
            // i counts correct answers, i1 wrong ones and i2 unanswered ones, and each question
            // adds to exactly one of them.
            var i = 0
            var i1 = 0
            var i2 = 0
            data.data?.result?.forEach {
                // std_answer is first read as Base64-encoded UTF-8, and if decoding throws, the
                // raw std_answer becomes the answer to compare against.
                val answer = try {
                    EncodeUtil.base64Decode(it.std_answer).toString(Charsets.UTF_8)
                } catch (e: Exception) {
                    it.std_answer
                }
                when {
                    // An empty my_answer is counted as unanswered before any comparison, so it is
                    // never scored as wrong.
                    StringUtils.isEmpty(it.my_answer) -> {
                        i2++
                        return@forEach
                    }
                    // An exact match with the decoded answer is correct for every question type.
                    answer == it.my_answer -> {
                        i++
                        return@forEach
                    }
                    // A mismatch on any type other than "1" is wrong outright, and only type "1"
                    // reaches the partial-match check below.
                    it.type_id != "1" -> {
                        i1++
                        return@forEach
                    }
                    // mul_single_score 非 0 时，所选答案包含在标准答案内即算答对
                    data.data?.mul_single_score == 0f || !it.my_answer!!.all { c -> answer!!.contains(c) } -> {
                        // Example: with mul_single_score non-zero and standard answer "ABC",
                        // my_answer "AC" has every character in "ABC", so it skips this branch and
                        // is counted correct, while "AD" lands here as wrong.
                        i1++
                        return@forEach
                    }
                    else -> {
                        // Reached only for type "1" when mul_single_score is non-zero and
                        // every option in my_answer appears in the standard answer.
                        i++
                    }
                }
            }
            // The answered count is derived as result size minus i2: 20 questions with 3 empty
            // ones show 已答 17 and 未答 3.
            if (mode == 0) {
                SpanUtil.with(sheet.findViewById<TextView>(R.id.title_ptv)).apply {
                    append("已答：")
                    append((data.data?.result!!.size - i2).toString())
                    setForegroundColor(Color.parseColor("#007AFF"))
                    setFontSize(22, true)
                    append("  未答：")
                    append(i2.toString())
                    setForegroundColor(tc)
                    setFontSize(22, true)
                }.create()
            } else {
                // In this mode i, i1 and i2 together add up to the result size.
                SpanUtil.with(sheet.findViewById<TextView>(R.id.title_ptv)).apply {
                    append("答对：")
                    append(i.toString())
                    setForegroundColor(Color.parseColor("#007AFF"))
                    setFontSize(22, true)
                    append("  答错：")
                    append(i1.toString())
                    setForegroundColor(Color.parseColor("#F55959"))
                    setFontSize(22, true)
                    append("  未答：")
                    append(i2.toString())
                    setForegroundColor(tc)
                    setFontSize(22, true)
                }.create()
            }
            // The render, data and click-listener calls are chained with safe calls, so if
            // answer_sheet_ly is not found, the list is left unbound.
            sheet.findViewById<AnswerSheetPRv>(R.id.answer_sheet_ly)?.cusRender()
                ?.setData(data, mode)
                ?.setOnItemClickLis(
                    object :
                        AnswerSheetPRv.OnItemClickLis {
                        override fun onClick(position: Int) {
                            EventBus.post(position, "switchExam")
                            // The position is posted before the 200 ms delay starts, so the switch
                            // event goes out while the sheet is still showing.
                            HandlerUtils.postDelayed(Runnable {
                                sheet.dismiss()
                            }, 200L)
                        }
                    }
                )
            sheet.findViewById<View>(R.id.submit_ptv)?.setOnClickListener {
                // This handler dismisses before posting, the reverse of the item-click order.
                sheet.dismiss()
                EventBus.post(1, "answerSheetSubmit")
            }
            // answer_ly is hidden on every run, whatever the mode.
            sheet.findViewById<View>(com.solrera.jklm.R.id.answer_ly).visibility = View.GONE
        }
    }
}
