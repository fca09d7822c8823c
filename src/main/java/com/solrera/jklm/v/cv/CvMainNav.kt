/*
 * Shows the main screen's row of menu entries, sized to the screen width, and turns a tap on an
 * entry into navigation. setData binds course menu beans and routes taps through navigate by their
 * key. setData1 binds find-menu beans and opens SelectMajorAc with extras built from the bean.
 * Each call installs a new row binder before it passes the list on.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import app.common.AppHelper
import app.helper.AdvisoryHelper
import com.solrera.jklm.R
import com.solrera.jklm.bean.course.CourseMainBean
import com.solrera.jklm.bean.find.MainFind1Bean
import com.solrera.jklm.v.ac.live.LiveAskAc
import com.solrera.jklm.v.ac.live.ReAllLiveAc
import com.solrera.jklm.v.ac.main.SelectMajorAc
import com.solrera.jklm.v.ac.server.ProcessAc
import com.solrera.jklm.v.ac.server.WebAc
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import j.a.a.e.ScreenUtil
import j.a.a.e.ViewSizeUtils
import lib.common.frame.EventBus as EventUtils
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView

class CvMainNav @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
  init {
    View.inflate(context, R.layout.cv_main_nav_child_prv, this)
    post {
      // The sizing is posted to run after construction. The height is 0.234 of the screen width,
      // so a width of 1080 gives 252 after truncation.
      ScreenUtil.getScreenWidth(context).also { width -> ViewSizeUtils.setSize(this, width, (width * 0.234f).toInt()) }
    }
  }

  fun setData(context: Context, list: List<CourseMainBean.DataBean.MenuBean>?) {
    findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup(CourseMainBean.DataBean.MenuBean(), R.layout.item_course_main_nav) {
      it.holder?.also { holder ->
        it.item?.also { bean ->
          holder.setText(R.id.ptv, bean.name)
          holder.getView<PImageView>(com.dramevia.wk.R.id.piv).displayImage(bean.image)
          // The context given to setData is captured here and is later used by navigate for the
          // advisory dialog.
          holder.itemView.setOnClickListener { v -> navigate(v, context, bean.key, bean.name, bean.url) }
        }
      }
    }?.setNewData(list)
  }

  fun setData1(showAll: Boolean = false, list: List<MainFind1Bean.DataBean.MenuBean>?) {
    findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup(MainFind1Bean.DataBean.MenuBean(), R.layout.item_course_main_nav) {
      it.holder?.also { holder ->
        it.item?.also { bean ->
          holder.setText(R.id.ptv, bean.name)
          holder.getView<PImageView>(com.dramevia.wk.R.id.piv).displayImage(bean.menu_icon)
          holder.itemView.setOnClickListener {
            // For the 更多分类 entry, fixedPosition is null, and key is null only when showAll is
            // true. Otherwise key carries bean.type. Every other entry sends its type as key and
            // its name as fixedPosition.
            ActivityUtils.startActivityWithExtras(BundleUtils.create(Param("key", if ("更多分类" == bean.name && showAll) null else bean.type),
                Param("fixedPosition", if ("更多分类" == bean.name) null else bean.name)),
                SelectMajorAc::class.java)
          }
        }
      }
    }?.setNewData(list)
  }

  // Opens the page that belongs to the menu key
  private fun navigate(v: View, context: Context, key: String?, name: String?, url: String?) {
    // Keys not listed do nothing. mnks posts the homePageIntent event only when
    // AppHelper.requireLogin returns true.
    when (key) {
      "zbhg" -> ActivityUtils.startActivity(ReAllLiveAc::class.java)
      "zjcx" -> WebAc.toAc(name, AppHelper.appendTokenParam(url))
      "mnks" -> if (AppHelper.requireLogin()) EventUtils.post(3, "homePageIntent")
      "bklc" -> ActivityUtils.startActivity(ProcessAc::class.java)
      "lxkf" -> AdvisoryHelper.showAdvisory(context)
      "zbtw" -> ActivityUtils.startActivity(LiveAskAc::class.java)
    }
  }
}
