/*
 * A fragment that shows a two-tab list of course goods for one direction id. initView must run
 * before doBusiness, because it creates the lateinit adapter and emptyView that doBusiness uses.
 * initView fades in the tab bar, selects the left tab and makes both tabs select themselves and
 * reload. doBusiness requests goods using profession and region ids read from HawkUtil, plus the
 * id from setId and a category taken from the selected tab. It then stamps each returned item with
 * that id and replaces the adapter's list.
 */
package com.dramevia.wk.view.fm.main

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.R
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.base.BaseFm
import com.dramevia.wk.model.bean.main.CourseGoodsBean
import com.dramevia.wk.net.http.HttpRequest
import com.dramevia.wk.view.cus.EmptyTopView
import com.dramevia.wk.view.cus.other.ChildHeaderMainView
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.frame.utils.okgo.lis.OnErrorListener
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.review.PRecyclerView
import win.zwping.plib.natives.utils.AnimatorUtil
import win.zwping.plib.natives.utils.EmptyUtil

class MainHeaderFm  : BaseFm<BaseView, BasePresenter<BaseView>>() {
    lateinit var adapter: Adapter
    /**
     * Sent as direction_id and copied into each returned item; it stays null until setId is
     * called.
     */
    var id: String? = null

    // Sets the direction id and returns this fragment for chaining
    fun setId(id: String): MainHeaderFm {
        this.id = id
        return this
    }

    override fun initView() {
        view!!.findViewById<ConstraintLayout>(R.id.tab_cl).visibility = View.VISIBLE
        AnimatorUtil.alpha(view!!.findViewById<ConstraintLayout>(R.id.tab_cl), 0f, 1f, 500)
        // The left tab starts selected, so the first load sends category 0.
        view!!.findViewById<TextView>(R.id.tab_left_tv).isSelected = true
        view!!.findViewById<TextView>(R.id.tab_left_tv).setOnClickListener {
            it.isSelected = true
            view!!.findViewById<TextView>(R.id.tab_right_tv).isSelected = false
            doBusiness()
        }
        view!!.findViewById<TextView>(R.id.tab_right_tv).setOnClickListener {
            it.isSelected = true
            view!!.findViewById<TextView>(R.id.tab_left_tv).isSelected = false
            doBusiness()
        }
        adapter = Adapter(null)
        view!!.findViewById<PRecyclerView>(R.id.prv).adapter = adapter
        // Shown whenever the list has no items; doBusiness swaps its text between loading,
        // no-results and error messages.
        emptyView = EmptyTopView(context!!).setText("课程获取中...")
        adapter.setEmptyView(emptyView)
    }

    lateinit var emptyView: EmptyTopView
    /**
     * Incremented by each doBusiness call; both callbacks compare their captured seq against it.
     */
    private var requestSeq = 0
    override fun doBusiness() {
        // Cancels any request still tagged with this fragment; replies to an earlier tab switch are
        // ignored by sequence number, so they cannot overwrite the list for the tab now selected.
        OkGo.getInstance().cancelTag(this)
        val seq = ++requestSeq
        emptyView.setText("课程获取中...")
        // Clearing the list makes the empty view, with its loading text, visible during the
        // request.
        adapter.setNewData(null)
        // The category parameter is 1 when the right tab is selected and 0 when the left one is.
        HttpRequest.RequestBuilder(context!!, ApiConfig.ApiUrls.courseGoodsUrl())
                .setBean(CourseGoodsBean())
                .addParam("profession_id", HawkUtil.getString("HAS_SELECT_COURSE_ID"))
                .addParam("direction_id", id)
                .addParam("category", if (!view!!.findViewById<TextView>(R.id.tab_left_tv).isSelected) 1 else 0)
                .addParam("region_id", HawkUtil.getString("HAS_SELECT_PROVINCE_ID"))
                .setOnSuccessListener(object : OnSuccessListener<BaseBean> {
                    override fun onSuccess(bean: BaseBean?) {
                        if (seq != requestSeq) return
                        bean as CourseGoodsBean
                        emptyView.setText("该课程分类下无教学视频")
                        // Each item gets the current direction id before it is shown.
                        if (EmptyUtil.isNotEmpty(bean.data)) bean.data!!.forEach { it.direction_id = id }
                        adapter.setNewData(bean.data)
                        // The view can be null if it was destroyed before the reply arrived; the
                        // scroll is then skipped.
                        view?.findViewById<PRecyclerView>(R.id.prv)?.smoothScrollToPosition(0)
                    }

                }).setOnErrorListener(object : OnErrorListener<BaseBean> {
                    override fun onError(bean: BaseBean?) {
                        if (seq != requestSeq) return
                        // The list is already empty from the earlier setNewData(null), so only the
                        // message changes.
                        emptyView.setText("异常错误")
                    }
                }).execute()
    }

    override fun bindLayout(): Int {
        return R.layout.fm_main_header
    }

    inner class Adapter(data: List<CourseGoodsBean.DataBean>?) : BaseQuickAdapter<CourseGoodsBean.DataBean, BaseViewHolder>(R.layout.item_header_main, data) {
        override fun convert(helper: BaseViewHolder, item: CourseGoodsBean.DataBean) {
            // All row rendering is handed to ChildHeaderMainView.
            helper.getView<ChildHeaderMainView>(R.id.child_header_v).setData(item)
        }
    }

}
