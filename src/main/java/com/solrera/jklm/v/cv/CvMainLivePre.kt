/*
 * Shows a header link and a list of upcoming live notices. The constructor inflates the layout and
 * installs the row binder once. setData then flags the first and last beans, hides the whole view
 * for an empty list, and hands the list to the recycler.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.solrera.jklm.R
import com.solrera.jklm.bean.course.CourseMainBean
import com.solrera.jklm.v.ac.live.LiveIngAc
import com.solrera.jklm.v.ac.live.LiveListAc
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.StringUtils as EmptyUtils
import lib.code.core.utils.TimeUtils
import java.text.SimpleDateFormat
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

class CvMainLivePre @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
  init {
    View.inflate(context, R.layout.cv_main_live_pre, this)
    // Tapping the header text opens LiveListAc.
    findViewById<PTextView>(R.id.live_pre_ptv)?.setOnClickListener { ActivityUtils.startActivity(LiveListAc::class.java) }
    findViewById<PRecyclerView>(R.id.live_pre_prv)?.setAdapterSup(CourseMainBean.DataBean.NoticeBean()) {
      it.holder?.also { holder ->
        it.item?.also { bean ->
          holder.setText(R.id.title_pv, bean.title)
              .setText(R.id.dir_ptv, bean.direction_name)
              .setText(R.id.date_ptv, TimeUtils.formatMillis(bean.start_time * 1000L, SimpleDateFormat("MM月dd日")))
              .setText(com.dramevia.wk.R.id.time_ptv, TimeUtils.formatMillis(bean.start_time * 1000L, SimpleDateFormat("HH:mm")))
              .setGone(R.id.top_lv, !bean.isIs_top)
              .setGone(R.id.bottom_lv, !bean.isIs_bottom)
              .setGone(R.id.live_ing_pcv, bean.status == "1")
          holder.getView<PTextView>(com.dramevia.wk.R.id.name_ptv)
              .setFormat(bean.org_name, bean.teacher_name)
          holder.getView<PImageView>(R.id.gif1_piv).displayResourceImage(R.mipmap.live_ing_gif)
          holder.itemView.setOnClickListener { LiveIngAc.to(bean.id, bean.image, 1) }
        }
      }
    }
  }

  fun setData(list: List<CourseMainBean.DataBean.NoticeBean>?) {
    setVisibility(if (EmptyUtils.isEmpty(list)) GONE else VISIBLE)
    findViewById<PRecyclerView>(R.id.live_pre_prv)?.run {
      // Mark the first and last items of the list
      list?.also { xx ->
        val last = xx.size - 1
        xx.forEachIndexed { index, bean ->
          bean.isIs_top = index == 0
          bean.isIs_bottom = last == index
        }
      }
      // The flags are written before this call so that the binder can read them.
      setNewData(list)
    }
  }
}
