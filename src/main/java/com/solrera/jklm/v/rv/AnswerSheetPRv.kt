/*
 * Shows an exam answer sheet as four titled sections, each a list of numbered cells. setData walks
 * the exam results, decodes each standard answer, derives a state per question, and sorts
 * questions into a case-linked group or one of three type_id groups. It then hides empty sections
 * and hands each list to its view. setAdapter binds every cell from its index and state and
 * reports clicks as zero-based positions. cusRender only affects cells bound after it is called,
 * because the binder reads its flag at bind time.
 */
package com.solrera.jklm.v.rv

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.CheckedTextView
import android.widget.RelativeLayout

import app.common.AppHelper

import com.solrera.jklm.R
import com.solrera.jklm.bean.exam.ExamBean
import com.solrera.jklm.bean.exam.OptionsSelectedBean

import kotlinx.android.synthetic.main.child_answer_sheet_ly.view.*

import lib.common.core.recycler.adapter.ItemHolder
import lib.base.ui.util.EncodeUtil
import lib.core.common.util.StringUtils

class AnswerSheetPRv : RelativeLayout {
    /**
     * Stays null until setOnItemClickLis is called; clicks before then are ignored.
     */
    private var lis: OnItemClickLis? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.child_answer_sheet_ly, this)
        // Each list gets an empty prototype item, and setAdapter binds its cells.
        topic_type1_prv?.setAdapterSup(OptionsSelectedBean()) { setAdapter(it) }
        topic_type2_prv?.setAdapterSup(OptionsSelectedBean()) { setAdapter(it) }
        topic_type3_prv?.setAdapterSup(OptionsSelectedBean()) { setAdapter(it) }
        topic_type4_prv?.setAdapterSup(OptionsSelectedBean()) { setAdapter(it) }
    }

    /**
     * Read on every bind and never reset once set.
     */
    private var cusRender = false

    private fun setAdapter(holder: ItemHolder<OptionsSelectedBean>) {
        val categoryActv = holder.getHelper().getView<CheckedTextView>(R.id.actv)
        // Without cusRender, cells keep the styling from the layout.
        if (cusRender) {
            categoryActv.setBackgroundResource(if (AppHelper.isDayMode()) R.drawable.item_answer_sheet_bg else R.drawable.item_answer_sheet_bg1)
            categoryActv.setTextColor(resources.getColorStateList(if (AppHelper.isDayMode()) R.color.exam_options_day_color else R.color.exam_options_night_color))
        }
        categoryActv.text = holder.getItem()?.index.toString()
        // All three flags are cleared first so a cell bound earlier keeps no old state; state 0 or
        // null leaves them all cleared.
        categoryActv.isSelected = false
        categoryActv.isEnabled = true
        categoryActv.isChecked = false
        when (holder.getItem()?.state) {
            1 -> categoryActv.isSelected = true
            2 -> categoryActv.isEnabled = false
            3 -> categoryActv.isChecked = true
        }
        // Cell text is 1-based, so cell "5" reports position 4; an item without an index throws
        // NullPointerException.
        holder.getHelper().itemView.setOnClickListener { lis?.onClick((holder.getItem()?.index ?: throw NullPointerException()) - 1) }
    }

    /**
     * 自定义渲染
     */
    fun cusRender(): AnswerSheetPRv {
        cusRender = true
        // Colours are chosen once, at call time, from the current day/night mode.
        val titleColor = Color.parseColor(if (AppHelper.isDayMode()) "#303133" else "#a5a5a5")
        val scoreColor = Color.parseColor(if (AppHelper.isDayMode()) "#909399" else "#585858")

        topic_type1_ptv?.setTextColor(titleColor)
        topic_type1_score_ptv?.setTextColor(scoreColor)
        topic_type2_ptv?.setTextColor(titleColor)
        topic_type2_score_ptv?.setTextColor(scoreColor)
        topic_type3_ptv?.setTextColor(titleColor)
        topic_type3_score_ptv?.setTextColor(scoreColor)
        topic_type4_ptv?.setTextColor(titleColor)
        topic_type4_score_ptv?.setTextColor(scoreColor)

        return this
    }

    /**
     * mode 0 only marks answered or not; any other value grades answers.
     */
    fun setData(bean: ExamBean, mode: Int = 1): AnswerSheetPRv {
        val types1 = mutableListOf<OptionsSelectedBean>()
        val types2 = mutableListOf<OptionsSelectedBean>()
        val types3 = mutableListOf<OptionsSelectedBean>()
        val types4 = mutableListOf<OptionsSelectedBean>()
        val data = bean.data
        var score1 = ""
        var score2 = ""
        var score3 = ""
        var score4 = ""
        // bean.data and its result must be non-null, or !! throws.
        data?.result!!.forEachIndexed { i, t ->
            val sta = t.std_answer
            // If Base64 decoding throws, the raw std_answer is compared instead.
            val std_answer = try {
                String(EncodeUtil.base64Decode(sta))
            } catch (e: Exception) {
                t.std_answer
            }
            /**
             * 0 未作答
             * 1 已作答(mode 为 0 时)或答对
             * 2 答错
             * 3 多选题少选
             */
            val state = when (mode) {
                0 -> if (StringUtils.isEmpty(t.my_answer)) 0 else 1
                else -> when {
                    StringUtils.isEmpty(t.my_answer) -> 0
                    // Partial multi-choice: with type_id "1" and a nonzero mul_single_score, an
                    // answer that differs but uses only letters of the standard answer gets 3.
                    // Standard "ABD" with answer "AB" gives 3, "AE" gives 2, and "ABD" gives 1.
                    t.type_id == "1" && bean.data?.mul_single_score != 0.toFloat() && t.my_answer != std_answer && (t.my_answer ?: throw NullPointerException()).all { std_answer!!.contains(it) } -> 3
                    else -> if (t.my_answer == std_answer) 1 else 2
                }
            }
            // Checked before type_id, so case-linked questions land in the fourth group whatever
            // their type.
            val sign = StringUtils.isNotEmpty(t.case_content, t.parent_id) && t.parent_id != "0"
            // Numbers run across the whole result list, not per group; a question with no matching
            // group is dropped but still uses a number.
            val untiSelectedBean = OptionsSelectedBean(i + 1, state)
            when {
                sign -> {
                    types4.add(untiSelectedBean)
                    // A section's score comes from its first question with a score; a null score
                    // leaves it "" so a later question can fill it.
                    if (score4 == "") score4 = t.score ?: ""
                }
                t.type_id == "0" -> {
                    types1.add(untiSelectedBean)
                    if (score1 == "") score1 = t.score ?: ""
                }
                t.type_id == "1" -> {
                    types2.add(untiSelectedBean)
                    if (score2 == "") score2 = t.score ?: ""
                }
                t.type_id == "2" -> {
                    types3.add(untiSelectedBean)
                    if (score3 == "") score3 = t.score ?: ""
                }
            }
        }
        // An empty group hides its title and score; otherwise setFormat gets the first score and
        // the question count.
        if (types1.isEmpty()) {
            topic_type1_ptv?.visibility = View.GONE
            topic_type1_score_ptv?.visibility = View.GONE
        } else topic_type1_score_ptv?.setFormat(score1, types1.size)
        if (types2.isEmpty()) {
            topic_type2_ptv?.visibility = View.GONE
            topic_type2_score_ptv?.visibility = View.GONE
        } else topic_type2_score_ptv?.setFormat(score2, types2.size)
        if (types3.isEmpty()) {
            topic_type3_ptv?.visibility = View.GONE
            topic_type3_score_ptv?.visibility = View.GONE
        } else topic_type3_score_ptv?.setFormat(score3, types3.size)
        if (types4.isEmpty()) {
            topic_type4_ptv?.visibility = View.GONE
            topic_type4_score_ptv?.visibility = View.GONE
        } else topic_type4_score_ptv?.setFormat(score4, types4.size)

        // Every list is replaced, even with an empty one.
        topic_type1_prv?.setNewData(types1)
        topic_type2_prv?.setNewData(types2)
        topic_type3_prv?.setNewData(types3)
        topic_type4_prv?.setNewData(types4)
        return this
    }


    /**
     * Replaces any earlier listener.
     */
    fun setOnItemClickLis(lis: OnItemClickLis) {
        this.lis = lis
    }

    interface OnItemClickLis {
        /**
         * position is zero-based: the displayed number minus one.
         */
        fun onClick(position: Int)
    }
}
