/*
 * Builds a popup answer sheet from a list of exam question beans. It counts the beans by answer
 * state, then sorts them into four groups: case questions first, then single, multiple and judge
 * questions. Each non-empty group gets its own recycler, and empty groups have their title and
 * list hidden. Tapping an item stores that bean's cur_position in the local selected variable,
 * which the dismiss listener reads later. When the listener fires and selected is not -1, the
 * value goes to OnJumpListener.jump.
 */
package com.dramevia.wk.view.popup

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.R
import com.dramevia.wk.model.bean.practice.ExamDeDeBean
import razerdp.basepopup.BasePopupWindow
import win.zwping.plib.natives.review.PRecyclerView
import win.zwping.plib.natives.utils.EmptyUtil

class AnswerSheetPop(context: Context?, data: List<ExamDeDeBean>, listener: OnJumpListener) : BasePopupWindow(context) {

    init {
        // position chosen in the sheet, -1 while nothing was picked
        var selected = -1
        a(true)
        b(true)
        c(true)
        val yes_no_cl = findViewById<ConstraintLayout>(R.id.yes_no_cl)
        var yes = 0
        var no = 0
        var non = 0
        // data must hold at least one bean, because the first bean's examType alone decides
        // whether the totals row shows for the whole sheet.
        yes_no_cl.visibility = if (data[0].examType) View.VISIBLE else View.GONE
        findViewById<View>(R.id.exit_iv).setOnClickListener({ m() })
        // State 1 counts as yes and 2 as no. Any other value is not counted. For example, states
        // [0,1,1,2] give yes 2, no 1 and non 1.
        data.forEach {
            when (it.state) {
                0 -> non++
                1 -> yes++
                2 -> no++
            }
        }
        findViewById<TextView>(R.id.yes_tv).text = yes.toString()
        findViewById<TextView>(R.id.no_tv).text = no.toString()
        findViewById<TextView>(R.id.non_tv).text = non.toString()

        val singleList = ArrayList<ExamDeDeBean>()
        val singleAdapter = Adapter(singleList)
        // The clicked bean is read from this adapter's own data, so selected gets the bean's
        // overall cur_position, not its index in the group. For example, the second multi item
        // with cur_position 7 yields 7. The other three adapters work the same way.
        singleAdapter.setOnItemClickListener { adapter, _, position ->
            selected = singleAdapter.data[position].cur_position
            m()
        }
        val multiList = ArrayList<ExamDeDeBean>()
        val multiAdapter = Adapter(multiList)
        multiAdapter.setOnItemClickListener { adapter, _, position ->
            selected = multiAdapter.data[position].cur_position
            m()
        }
        val judgeList = ArrayList<ExamDeDeBean>()
        val judgeAdapter = Adapter(judgeList)
        judgeAdapter.setOnItemClickListener { adapter, _, position ->
            selected = judgeAdapter.data[position].cur_position
            m()
        }
        val dataList = ArrayList<ExamDeDeBean>()
        val dataAdapter = Adapter(dataList)
        dataAdapter.setOnItemClickListener { adapter, _, position ->
            selected = dataAdapter.data[position].cur_position
            m()
        }

        // The case test runs before the type switch, so a case bean with type_id "0" goes to
        // dataList and not singleList. A non-case bean whose type_id is not "0", "1" or "2" joins
        // no group and is not shown.
        for (bean in data) {
            if (hasCaseType(bean)) {
                dataList.add(bean)
            } else {
                when (bean.type_id) {
                    "0" -> singleList.add(bean)
                    "1" -> multiList.add(bean)
                    "2" -> judgeList.add(bean)
                }
            }
        }

        // An empty group gets no adapter, and both its title and its list are set to GONE.
        if (EmptyUtil.isNotEmpty(singleList)) {
            singleAdapter.setNewData(singleList)
            findViewById<PRecyclerView>(R.id.single_prv).adapter = singleAdapter
        } else {
            findViewById<TextView>(R.id.single_tv).visibility = View.GONE
            findViewById<PRecyclerView>(R.id.single_prv).visibility = View.GONE
        }
        if (EmptyUtil.isNotEmpty(multiList)) {
            multiAdapter.setNewData(multiList)
            findViewById<PRecyclerView>(R.id.multi_prv).adapter = multiAdapter
        } else {
            findViewById<TextView>(R.id.multi_tv).visibility = View.GONE
            findViewById<PRecyclerView>(R.id.multi_prv).visibility = View.GONE
        }
        if (EmptyUtil.isNotEmpty(judgeList)) {
            judgeAdapter.setNewData(judgeList)
            findViewById<PRecyclerView>(R.id.judge_prv).adapter = judgeAdapter
        } else {
            findViewById<TextView>(R.id.judge_tv).visibility = View.GONE
            findViewById<PRecyclerView>(R.id.judge_prv).visibility = View.GONE
        }
        if (EmptyUtil.isNotEmpty(dataList)) {
            dataAdapter.setNewData(dataList)
            findViewById<PRecyclerView>(R.id.data_prv).adapter = dataAdapter
        } else {
            findViewById<TextView>(R.id.data_tv).visibility = View.GONE
            findViewById<PRecyclerView>(R.id.data_prv).visibility = View.GONE
        }

        a(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                // A value of -1 means no item was tapped, so no jump is reported.
                when (selected) {
                    -1 -> {

                    }
                    else -> listener.jump(selected)
                }
            }
        })
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.pop_answer_sheet)

    /**
     * Translates vertically from 1 to 0 over 500 ms when shown, and the dismiss animation runs the
     * reverse.
     */
    override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1F, 0F, 500)
    override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0F, 1F, 500)

    /**
     * A bean counts as a case question only when all three hold: parent_id is non-empty, it is not
     * "0", and case_content is non-empty.
     */
    private fun hasCaseType(bean: ExamDeDeBean): Boolean = (EmptyUtil.isNotEmpty(bean.parent_id)
            && bean.parent_id != "0"
            && EmptyUtil.isNotEmpty(bean.case_content))

    interface OnJumpListener {
        fun jump(position: Int)
    }

    class Adapter(list: List<ExamDeDeBean>?) : BaseQuickAdapter<ExamDeDeBean, BaseViewHolder>(R.layout.item_answer_sheet, list) {
        override fun convert(holder: BaseViewHolder?, it: ExamDeDeBean?) {
            convertItem(holder, it)
        }

        protected fun convertItem(holder: BaseViewHolder?, bean: ExamDeDeBean?) {
            // Labels are 1-based, so cur_position 4 shows "5". A null bean throws here because of
            // the !!.
            holder?.setText(R.id.item_as_tv, (bean?.cur_position!! + 1).toString())
            // In exam mode, state 1 marks the label selected and state 2 disables it, while state
            // 0 leaves it enabled and unselected. In the other mode, any state except 0 marks it
            // selected.
            when (bean?.examType!!) {
                true -> {
                    holder?.getView<TextView>(R.id.item_as_tv)?.isSelected = bean.state == 1
                    holder?.getView<TextView>(R.id.item_as_tv)?.isEnabled = bean.state != 2
                }
                false -> {
                    holder?.getView<TextView>(R.id.item_as_tv)?.isSelected = bean.state != 0
                }
            }
        }
    }
}
