/*
 * Side filter panel for a course list that slides in from the screen's end edge. On construction
 * it fills two single-choice lists and two price fields from the filter stored on the loader's
 * current course list. Confirm checks the price range, writes a new filter back onto that course
 * list and asks the fragment to reload. Reset clears every control without closing the panel. Both
 * lists share one row converter that keeps at most one row selected.
 */
package com.solrera.jklm.v.cv

import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.data.course.CourseListLoader
import app.data.course.YearsLoader
import com.solrera.jklm.R
import com.solrera.jklm.bean.course.CourseListBean
import com.solrera.jklm.bean.course.YearsBean
import com.solrera.jklm.v.fm.main.CourseFm
import lib.frame.code.callback.Callback
import lib.core.common.util.DensityUtils as ConvertUtils
import j.a.a.e.ScreenUtil
import lib.core.common.util.StringUtils
import j.a.a.e.ViewSizeUtils
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import lib.common.frame.EventBus
import win.zwping.code.review.PEditText
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView
import win.zwping.code.utils.KeyboardUtil
import win.zwping.frame.base.BasePop

/**
 * The panel is 70% of the screen width in pixels and matches the parent's height. When fm is null,
 * nothing is prefilled and confirm does not reload any fragment.
 */
class CourseConditionSelectPop(fm: CourseFm?) : BasePop(fm?.context, (0.7f * ScreenUtil.getScreenWidth()).toInt(), LinearLayout.LayoutParams.MATCH_PARENT) {

    val rootLy: View? by lazy { findViewById<View>(R.id.root_layout) }
    val couponPrv: PRecyclerView? by lazy { findViewById<PRecyclerView>(R.id.coupon_condition_prv) }
    val yearPrv: PRecyclerView? by lazy { findViewById<PRecyclerView>(R.id.year_prv) }
    val minPet: PEditText? by lazy { findViewById<PEditText>(R.id.min_money_pet) }
    val maxPet: PEditText? by lazy { findViewById<PEditText>(R.id.max_money_pet) }

    init {
        // Sizes the status bar view to the panel width and the status bar height.
        ViewSizeUtils.setSize(findViewById<View>(com.dramevia.wk.R.id.status_v), (0.7f * ScreenUtil.getScreenWidth()).toInt(), ScreenUtil.getStatusBarHeight())
        setPopupGravity(Gravity.END)

        couponPrv?.let { it.setAdapterSup(YearsBean.TempBean(), getConv(it)) }
        yearPrv?.let { it.setAdapterSup(YearsBean.TempBean(), getConv(it)) }
        // Prefilling happens only when a fragment is given and the loaded course list has a
        // non-null more filter. Otherwise the controls start empty.
        fm?.also {
            CourseListLoader.getCourseList()?.data?.run {
                val cmBean = this.more
                cmBean ?: return@run
                // The year list is refilled on each emission while the fragment's view lifecycle
                // is active, with the stored year passed to toYears.
                YearsLoader.observe(it.viewLifecycleOwner, Observer {
                    yearPrv?.setNewData(it.toYears(cmBean.year))
                })

                couponPrv?.apply {
                    // There are two fixed coupon options with ids "1" and "2". A row starts
                    // selected when its id equals the stored coupons_id, so coupons_id "2" selects
                    // the second row.
                    val l = arrayListOf<YearsBean.TempBean>()
                    l.add(YearsBean.TempBean().apply {
                        setId("1")
                        setName("限时优惠")
                        this.selected = getId() == cmBean.coupons_id
                    })
                    l.add(YearsBean.TempBean().apply {
                        setId("2")
                        setName("优惠券")
                        this.selected = getId() == cmBean.coupons_id
                    })
                    setNewData(l)
                }
                // A stored bound of 0 is shown as an empty field, not "0".
                minPet?.setText(if (cmBean.min == 0) "" else cmBean.min.toString())
                maxPet?.setText(if (cmBean.max == 0) "" else cmBean.max.toString())
            }
        }

        rootLy?.setOnClickListener { KeyboardUtil.hideKeyboard(it) }
        setOnClickLis(R.id.confirm_ly, View.OnClickListener {
            // The range check runs only when both fields have text. Min 100 with max 50, or two
            // equal values, shows a toast and keeps the panel open. A single filled field passes
            // unchecked.
            if (StringUtils.isAllNotEmpty(minPet?.content, maxPet?.content)) {
                if (ConvertUtils.toInt(minPet?.content) >= ConvertUtils.toInt(maxPet?.content)) return@OnClickListener showToast("请输入正确的价格区间")
            }
            KeyboardUtil.hideKeyboard(it)
            CourseListLoader.loadCourseList(object : Callback<CourseListBean?> {
                override fun callback(data: CourseListBean?) {
                    data ?: return
                    val cmBean = data.data ?: return
                    // Builds a fresh filter from the current controls and replaces the list's more
                    // field. If a list has no selected row, that id is not set on the new filter.
                    CourseListBean.DataBean.MoreBean().apply {
                        couponPrv?.getAdapterSup(YearsBean.TempBean())?.data?.firstOrNull { it.selected }?.let {
                            this.coupons_id = it.getId()
                        }
                        yearPrv?.getAdapterSup(YearsBean.TempBean())?.data?.firstOrNull { it.selected }?.let {
                            this.year = it.getId()
                        }
                        this.min = ConvertUtils.toInt(minPet?.content)
                        this.max = ConvertUtils.toInt(maxPet?.content)
                    }.also { cmBean.more = it }
                }
            })
            EventBus.post(1, "upCourseFm")
            fm?.getData(loading = false)
            dismiss()
        })
        setOnClickLis(R.id.reset_ptv, View.OnClickListener {
            KeyboardUtil.hideKeyboard(it)
            // Clears both lists and both price fields in place. It neither writes the filter nor
            // closes the panel.
            couponPrv?.getAdapterSup(YearsBean.TempBean())?.data?.forEach { it.selected = false }
            couponPrv?.adapterSup?.notifyDataSetChanged()
            yearPrv?.getAdapterSup(YearsBean.TempBean())?.data?.forEach { it.selected = false }
            yearPrv?.adapterSup?.notifyDataSetChanged()
            minPet?.setText(null)
            maxPet?.setText(null)
        })
    }

    /**
     * Builds the row converter shared by both lists. Each row shows the bean's name and selected
     * state. A click toggles that row and clears all others. For example, with row 0 selected,
     * tapping row 1 selects only row 1, and tapping row 1 again leaves no row selected.
     */
    private fun getConv(prv: PRecyclerView): ItemConverter<YearsBean.TempBean> {
        return object : ItemConverter<YearsBean.TempBean> {
            override fun convert(item: ItemHolder<YearsBean.TempBean>) {
                item.holder?.run {
                    val bean = item.data
                    bean ?: return@run
                    getView<PTextView>(com.dramevia.wk.R.id.title_ptv).apply {
                        text = bean.getName()
                        isSelected = bean.selected
                    }

                    itemView.setOnClickListener {
                        KeyboardUtil.closeKeyboard(rootLy)
                        prv.getAdapterSup(YearsBean.TempBean()).data.forEachIndexed { index, yearsBean ->
                            if (index == adapterPosition) yearsBean.selected = !yearsBean.selected else yearsBean.selected = false
                        }
                        prv.adapterSup.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.pop_course_condition_select)

    /**
     * Slides in from one parent width to the right to its resting place over 300 ms. The dismiss
     * animation runs the same path in reverse.
     */
    override fun onCreateShowAnimation(): TranslateAnimation {
        return TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f).apply { duration = 300 }
    }

    override fun onCreateDismissAnimation(): TranslateAnimation {
        return TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, +1f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f).apply { duration = 300 }
    }

}
