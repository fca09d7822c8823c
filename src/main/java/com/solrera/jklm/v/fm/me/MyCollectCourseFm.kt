package com.solrera.jklm.v.fm.me

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import app.common.ApiConfig
import app.common.AppHelper
import app.listener.ExpandCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.R
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.me.CollectionCourseBean
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.ac.me.MyCollectAc
import com.solrera.jklm.v.rv.EmptyV
import lib.core.common.util.StringUtils
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import app.ui.base.BaseFragment
import lib.kit.frame.http.Http
import lib.kit.frame.http.callback.ErrorCallback
import lib.kit.frame.http.callback.OnSuccessCallback
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

class MyCollectCourseFm : BaseFragment(), ExpandCallback {

    /**
     * Always false, whatever delete mode is showing.
     */
    fun isExpand(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        view!!.findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup(
                CollectionCourseBean.DataBean.ListInfoBean(),
                object : ItemConverter<CollectionCourseBean.DataBean.ListInfoBean> {
                    override fun convert(item: ItemHolder<CollectionCourseBean.DataBean.ListInfoBean>) {
                        val holder = item.holder ?: return
                        val bean = item.item ?: return
                        holder.getView<View>(R.id.bizarre_ly).setBackgroundResource(AppHelper.backgroundRes)
                        val coverIv = holder.getView<PImageView>(com.dramevia.wk.R.id.cover_piv)
                        coverIv?.displayImage(bean.cover)
                        val val_ptv = holder.getView<PTextView>(com.dramevia.wk.R.id.validity_ptv)
                        val_ptv?.setFormat(bean.validity)
                        val money_ptv = holder.getView<PTextView>(com.dramevia.wk.R.id.money_ptv)
                        money_ptv?.setFormat(bean.price)
                        val del_iv = holder.getView<View>(R.id.del_icon_piv)
                        holder.setText(com.dramevia.wk.R.id.title_ptv, bean.title).setGone(R.id.del_icon_piv, bean.del)
                        // Selection lives on the bean, so it survives view recycling and is read
                        // back on every bind.
                        del_iv.isSelected = bean.selected
                        // In delete mode a tap toggles this item's selection. Otherwise it opens
                        // the course detail.
                        holder.itemView.setOnClickListener {
                            if (bean.del) {
                                bean.selected = !bean.selected
                                del_iv.isSelected = bean.selected
                            } else
                                CourseDeAc.to(context, coverIv, bean.id, bean.cover, bean.title)
                        }
                    }
                })?.emptyView = EmptyV(context)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener {
            getData()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener {
            getData(false)
        }
        //del
        view!!.findViewById<RelativeLayout>(R.id.del_ly)?.setOnClickListener {
            del()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fm_my_collect_course;
    }

    override fun doBusiness() {
        getData()
    }

    /**
     * Hides or shows the delete bar. Only when isUpdateData is true does it also put every loaded
     * item into or out of delete mode and clear all selections, then redraw the list.
     */
    override fun expand(isExpand: Boolean, isUpdateData: Boolean) {
        view!!.findViewById<RelativeLayout>(R.id.del_ly)?.visibility =
                if (isExpand) View.VISIBLE else View.GONE
        if (!isUpdateData) return;
        val adapter = view!!.findViewById<PRecyclerView>(R.id.prv)?.getAdapterSup<CollectionCourseBean.DataBean.ListInfoBean>(
                CollectionCourseBean.DataBean.ListInfoBean())
        adapter?.data?.let {
            for (bean in it) {
                bean.del = isExpand
                bean.selected = false
            }
            view!!.findViewById<PRecyclerView>(R.id.prv)?.adapterSup?.notifyDataSetChanged()
        }
    }

    /**
     * A refresh first leaves delete mode (bar hidden, host told) so a reloaded first page never
     * shows a half-finished selection; load-more keeps the current mode.
     */
    private fun getData(isRefresh: Boolean = true) {
        if (isRefresh) {
            // Passing false for isUpdateData only hides the delete bar; the beans are about to be
            // replaced, so their flags are not reset here.
            expand(false, false)
            (ac as MyCollectAc).expandFm(false)
        }
        val http = Http.create(this, ApiConfig.collectCourseList(), CollectionCourseBean())
        http.param("type", 1)
        // The page size of 10 must match the one given to setSucDataSmartFillOfRefreshLayout, or
        // paging and the no-more-data check drift apart.
        http.param("page", view!!.findViewById<PRecyclerView>(R.id.prv)!!.getCurPage(isRefresh, 10))
        http.success(object : OnSuccessCallback<CollectionCourseBean> {
            override fun onSuccess(bean: CollectionCourseBean?) {
                view!!.findViewById<PRecyclerView>(R.id.prv)?.setSucDataSmartFillOfRefreshLayout(isRefresh, bean?.data?.list_info, 10, view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout))
            }
        })
        http.error(object : ErrorCallback<CollectionCourseBean> {
            override fun onError(bean: CollectionCourseBean?) {
                view!!.findViewById<PRecyclerView>(R.id.prv)?.setSmartError(isRefresh, view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout))
            }
        })
        http.execute()
    }

    // 删除收藏课程
    fun del() {
        val adapter = view!!.findViewById<PRecyclerView>(R.id.prv)?.getAdapterSup<CollectionCourseBean.DataBean.ListInfoBean>(
                CollectionCourseBean.DataBean.ListInfoBean())
        val data = adapter?.data ?: run {
            (ac as MyCollectAc).expandFm(false)
            expand(false, false)
            return
        }
        // The ids are comma-joined with no trailing comma, e.g. selected ids 3 and 7 give "3,7".
        val ids = StringBuilder()
        data.forEach {
            if (it.selected) {
                // A separator goes in only once the builder already holds an id.
                ids.append(if (StringUtils.isEmpty(ids)) "" else ",")
                ids.append(it.id)
            }
        }
        if (StringUtils.isEmpty(ids)) {
            expand(false)
            (ac as MyCollectAc).expandFm(false)
            return
        }
        val http = Http.create(this, ApiConfig.deleteCollect(), BaseBean())
        http.param("id", ids.toString())
        http.showLoading()
        http.param("type", 1)
        http.success(object : OnSuccessCallback<BaseBean> {
            // The list is not fetched again. It is rebuilt from the items that were not selected
            // in the same data read before the request.
            override fun onSuccess(bean: BaseBean?) {

                val check = ArrayList<CollectionCourseBean.DataBean.ListInfoBean>()
                data.forEach {
                    if (!it.selected) {
                        check.add(it)
                    }
                }
                view!!.findViewById<PRecyclerView>(R.id.prv)?.setNewData(check)
                // isUpdateData is true so the remaining items leave delete mode and lose their
                // selection after the removal.
                expand(false, true)
                (ac as MyCollectAc).expandFm(false)
            }
        })
        http.execute()
    }


}
