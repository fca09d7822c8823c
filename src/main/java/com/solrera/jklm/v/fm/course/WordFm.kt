/*
 * Shows a course's handout list and allows a handout to be opened only when the purchase flag is
 * set. doBusiness fetches the list for id and stores the response's have value in the recycler
 * view's tag. The item click handler reads that tag: "1" opens the item's output in WebAc, and
 * anything else shows a popup that leads to ConfirmOrderAc. A promptlyStudy event also sets the
 * tag, and a login refresh fetches the list again. id and bean are kept across recreation through
 * the saved-instance bundle.
 */
package com.solrera.jklm.v.fm.course

import android.os.Bundle
import app.common.ApiConfig
import app.common.AppHelper
import com.solrera.jklm.R
import com.solrera.jklm.bean.course.CourseWordBean
import com.solrera.jklm.v.ac.order.ConfirmOrderAc
import com.solrera.jklm.v.ac.server.WebAc
import com.solrera.jklm.v.rv.EmptyV
import common.frame.http.Http
import lib.common.frame.EventBus
import app.ui.base.BaseFragment
import win.zwping.code.review.PRecyclerView
import win.zwping.frame.comm.CommPop

/**
 * Des:讲义
 */
class WordFm : BaseFragment() {
    private var id: String? = null
    private var bean: CourseWordBean.DataBean.ListInfoBean? = null
    override fun bindLayout(): Int = R.layout.fm_word

    override fun setIsLazy(): Boolean = false

    override fun doBusiness() {
        val http = Http.request(context, ApiConfig.instance.courseWordUrl(), CourseWordBean())
        http.addParam("id", id)
        http.onSuccess {
            // The tag is set before the list is shown, so the click check reads the newest flag. A
            // null response or a missing have value sets the tag to null, and the click check
            // treats that as not purchased.
            view!!.findViewById<PRecyclerView>(R.id.prv)?.tag = it?.data?.have
            view!!.findViewById<PRecyclerView>(R.id.prv)?.setNewData(it?.data?.list_info)
        }
        http.send()
    }

    override fun initView(bundle: Bundle?) {
        if (bundle != null) {
            id = bundle.getString("id")
            bean = bundle.getSerializable("bean") as CourseWordBean.DataBean.ListInfoBean?
        }
        view!!.findViewById<PRecyclerView>(R.id.prv)
            ?.setAdapterSup(CourseWordBean.DataBean.ListInfoBean()) { itemHolder ->
                itemHolder.holder?.also { holder ->
                    itemHolder.item?.also { item ->
                        holder.setText(com.dramevia.wk.R.id.title_ptv, item.file_name)
                            .setText(R.id.size_ptv, item.file_size)
                        holder.itemView.setOnClickListener {
                            if (AppHelper.instance.requireLogin()) {
                                // The check compares the tag's string form, so the Int 1 set by
                                // the promptlyStudy event and any have value whose string form is
                                // "1" both count as purchased.
                                if (view!!.findViewById<PRecyclerView>(R.id.prv)?.tag?.toString() != "1") {//未购买
                                    CommPop(context).apply {
                                        setContent("当前讲义需购买课程才可继续观看")
                                        setConfirmText("前往购买")
                                        setOnConfirmListener { pop, _ ->
                                            pop.dismiss()
                                            // The order is opened with this fragment's course id,
                                            // not with anything taken from the clicked item.
                                            ConfirmOrderAc.to(id)
                                        }
                                        showCancel()
                                        show()
                                    }
                                } else {//已购买
                                    bean = itemHolder.item
                                    WebAc.toAc(item.file_name, item.output)
                                }
                            }
                        }
                    }
                }
            }
            ?.setEmptyView(EmptyV(context).setTitle("讲义暂未上传"))
        // After a login refresh, both the list and the have flag are fetched again.
        AppHelper.instance.addLoginRefreshCallback(this) { doBusiness() }
        EventBus.observe<Int>(this, "promptlyStudy") {
            view!!.findViewById<PRecyclerView>(R.id.prv)?.tag = 1
        }
    }

    /**
     * Saves id and the last opened item so that initView can read them back from the bundle after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("id", id)
        outState.putSerializable("bean", bean)
    }

    fun setId(id: String?): WordFm {
        this.id = id
        return this
    }
}
