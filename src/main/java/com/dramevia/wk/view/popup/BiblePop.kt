/*
 * Shows a popup list of course directions read from preferences under "HAS_SELECT_COURSE_DE". When
 * hasFullName is false, a catch-all "全部科目" entry is placed at the top. Entries whose direction_id
 * equals the passed id are marked selected. The list slides down from above when shown and back up
 * when dismissed. Tapping an entry closes the popup and passes that entry to the listener set with
 * setOnClickListener; if no listener is set, the tap only closes the popup.
 */
package com.dramevia.wk.view.popup

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.R
import com.dramevia.wk.model.bean.main.SelectCourseBean.DataBean.CourseDirectionBean
import win.zwping.code.cview.EmptyView
import razerdp.basepopup.BasePopupWindow
import core.lib.app.Prefs as HawkUtil
import win.zwping.code.review.PRecyclerView
import lib.core.common.util.StringUtils as EmptyUtil

/**
 * Description: <题库弹窗> <br>
 */
class BiblePop(direction_id: String?, hasFullName: Boolean, context: Context) : BasePopupWindow(context) {
    /**
     * Read by the adapter's convert while rows are being bound, and used in init to decide whether
     * the catch-all entry is added.
     */
    var hasFullName: Boolean
    private var listener: OnClickListener? = null

    override fun onCreateContentView(): View? {
        return createPopupById(R.layout.dialog_bible)
    }

    override fun onCreateShowAnimation(): Animation {
        // Starts 350dp above its resting position and slides to 0 over 450ms; the overshoot
        // interpolator lets it pass the end slightly before settling.
        val translateAnimation = TranslateAnimation(0f, 0f, -dipToPx(350f).toFloat(), 0f)
        translateAnimation.setDuration(450)
        translateAnimation.setInterpolator(OvershootInterpolator(1f))
        return translateAnimation
    }

    override fun onCreateDismissAnimation(): Animation {
        // Reverses the show movement, going from rest to 350dp up over the same 450ms.
        val translateAnimation = TranslateAnimation(0f, 0f, 0f, -dipToPx(350f).toFloat())
        translateAnimation.setDuration(450)
        translateAnimation.setInterpolator(OvershootInterpolator(-4f))
        return translateAnimation
    }

    /**
     * Returns this so the call can be chained right after construction; a later call replaces the
     * earlier listener.
     */
    fun setOnClickListener(l: OnClickListener): BiblePop {
        this.listener = l
        return this
    }

    interface OnClickListener {
        fun onClick(data: CourseDirectionBean)
    }

    inner class Adapter(data: List<CourseDirectionBean>?) :
        BaseQuickAdapter<CourseDirectionBean, BaseViewHolder>(R.layout.item_exam_outline, data) {
        protected override fun convert(helper: BaseViewHolder?, item: CourseDirectionBean?) {
            helper?.setText(R.id.tv_item_exam_outline, if (hasFullName) item?.direction_name else item?.direction_name)
            // Highlight the entry whose direction matches the current selection
            helper?.getView<View>(R.id.tv_item_exam_outline)?.isSelected =
                if (EmptyUtil.isNotEmpty(item?.getSelect())) item?.getSelect()!! else false
        }
    }

    init {
        setBlurBackgroundEnable(false)
        setBackPressEnable(true)
        setAllowDismissWhenTouchOutside(true)
        this.hasFullName = hasFullName
        val data: MutableList<CourseDirectionBean> = ArrayList()
        if (!hasFullName) data.add(CourseDirectionBean("全部科目"))
        data.addAll(HawkUtil.get("HAS_SELECT_COURSE_DE"))
        for (datum in data) {
            // Overwrites every entry's flag, so selection state already saved with the stored
            // beans never carries over; a null direction_id selects only entries whose id is also
            // null.
            datum.setSelect(datum.direction_id == direction_id)
        }
        val adapter = Adapter(data)
        val prv = findViewById<PRecyclerView>(R.id.prv)
        prv.setAdapter(adapter)
        // Shown when the stored list is empty and hasFullName is true, because then not even the
        // catch-all row exists.
        adapter.setEmptyView(EmptyView(getContext()))
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The popup is dismissed before the callback runs; position indexes the same list
                // built above, so position 0 is the catch-all entry whenever it was added.
                dismiss()
                if (listener != null) {
                    listener?.onClick(adapter.getData()[position])
                }
            }
        })
    }
}
