/*
 * Shows one of two paged lists, picked by type: collected exam sets when type is 2, and wrong
 * topics for any other value. setType has to store major, dir and type before initView runs,
 * because initView binds the row layout and getData picks the endpoint and response bean from
 * type. onResume and pull-to-refresh call getData with refresh true, and load-more calls it with
 * false. Each request sends major, dir and a page number from the recycler, then hands the result
 * or error back to it along with the refresh layout. Row buttons and the all_ly block open ExamAc.
 */
package com.solrera.jklm.v.fm.exam

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.ApiConfig
import app.common.AppHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solrera.jklm.R
import com.solrera.jklm.bean.exam.CollectionExamBean
import com.solrera.jklm.bean.exam.WrongTopicBean
import com.solrera.jklm.v.ac.exam.ExamAc
import com.solrera.jklm.v.rv.EmptyV
import core.lib.app.Prefs as Values
import app.ui.base.BaseFragment
import common.frame.http.Http
import lib.core.common.util.StringUtils
import win.zwping.code.review.PCardView
import win.zwping.code.review.PRecyclerView

class WrongTopicFm : BaseFragment() {

    /**
     * major and dir go out as profession_id and direction_id on both endpoints, and either may be
     * null.
     */
    @JvmField
    var major: String? = null
    @JvmField
    var dir: String? = null
    /**
     * Fixed once initView has bound the adapter, because getData must return the bean that matches
     * the bound rows. A value of 3 still uses the wrong-topic branch.
     */
    private var type: Int = 1

    /**
     * refresh true asks for the first page and false asks for the next one. Both branches use 10
     * as the page size for getCurPage and for setSucDataSmartFill, so a change must touch all four
     * places.
     */
    private fun getData(refresh: Boolean = true) {
        if (type == 2) {
            val request = Http.request<CollectionExamBean>(context, ApiConfig.Companion.collectionExamUrl(), CollectionExamBean())
            request.param("profession_id", major)
            request.param("direction_id", dir)
            request.param("page", view!!.findViewById<PRecyclerView>(R.id.prv)?.getCurPage(
                refresh,
                10
            ))
            // If the response, data or result is missing, the safe calls pass a null list to the
            // recycler.
            request.success {
                view!!.findViewById<PRecyclerView>(R.id.prv)
                    ?.setSucDataSmartFill(
                        refresh,
                        it?.data?.result,
                        10,
                        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    )
            }
            // The same refresh flag is passed so the recycler can tell a failed reload from a
            // failed load-more.
            request.error {
                view!!.findViewById<PRecyclerView>(R.id.prv)?.setSmartError(refresh, view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout))
            }
            request.execute()
        } else {
            val request = Http.request<WrongTopicBean>(context, ApiConfig.Companion.wrongTopicUrl(), WrongTopicBean())
            request.param("profession_id", major)
            request.param("direction_id", dir)
            request.param("page", view!!.findViewById<PRecyclerView>(R.id.prv)?.getCurPage(
                refresh,
                10
            ))
            request.success {
                view!!.findViewById<PRecyclerView>(R.id.prv)
                    ?.setSucDataSmartFill(
                        refresh,
                        it?.data?.result,
                        10,
                        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    )

                // The practice-all entry is shown only when the result holds wrong topics
                if (refresh && type == 1)
                    // isNotEmpty is checked on the response, its data and its result, and the
                    // block is hidden if any of them is empty. Load-more pages never change the
                    // visibility, and type 3 never toggles it either.
                    view!!.findViewById<ConstraintLayout>(R.id.all_ly)?.visibility =
                        if (!StringUtils.isNotEmpty(it, it?.data, it?.data?.result)) View.GONE else View.VISIBLE
            }
            request.error {
                view!!.findViewById<PRecyclerView>(R.id.prv)?.setSmartError(refresh, view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout))
            }
            request.execute()
        }
    }

    /**
     * The ResultBean instance passed to setAdapterSup matches the bean that getData requests for
     * the same type.
     */
    override fun initView(bundle: Bundle?) {
        if (type == 2) {
            view!!.findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup(CollectionExamBean.DataBean.ResultBean(),
                { itemHolder ->
                    itemHolder.viewHolder().getView<View>(R.id.bizarre_ly)
                        .setBackgroundResource(AppHelper.backgroundRes)

                    itemHolder.viewHolder()
                        .setText(com.dramevia.wk.R.id.title_ptv, itemHolder.item()?.title)
                        .setText(R.id.re_ptv, "查看")
                        .setText(com.dramevia.wk.R.id.num_ptv, "${itemHolder.item()?.num}道题")
                    // The collection rows and the wrong-topic rows use different fixed card
                    // colours.
                    itemHolder.viewHolder().getView<PCardView>(R.id.re_practice_ly)
                        ?.setCardBackgroundColor(Color.parseColor("#FF632A"))
                    itemHolder.viewHolder().getView<View>(R.id.re_practice_ly)
                        ?.setOnClickListener {
                            // Collection rows always open with showAnswer false and pass the item
                            // id as collectionExam.
                            ExamAc.to(
                                showAnswer = false,
                                collectionExam = itemHolder.item()?.id
                            )
                        }
                })?.setEmptyView(
                EmptyV(requireContext())
            )
        } else {
            view!!.findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup(WrongTopicBean.DataBean.ResultBean(),
                { itemHolder ->
                    itemHolder.viewHolder().getView<View>(R.id.bizarre_ly)
                        .setBackgroundResource(AppHelper.backgroundRes)

                    itemHolder.viewHolder()
                        .setText(com.dramevia.wk.R.id.title_ptv, itemHolder.item()?.title)
                        .setText(R.id.re_ptv, "重做")
                        .setText(com.dramevia.wk.R.id.num_ptv, "错${itemHolder.item()?.wrong_num}道题")
                    itemHolder.viewHolder().getView<PCardView>(R.id.re_practice_ly)
                        ?.setCardBackgroundColor(Color.parseColor("#007AFF"))
                    itemHolder.viewHolder().getView<View>(R.id.re_practice_ly)
                        ?.setOnClickListener {
                            // showAnswer comes from a stored preference read through
                            // StringUtils.isTrue, and the item id is passed as wrongId.
                            ExamAc.to(
                                showAnswer = StringUtils.isTrue(Values.get("appuser_bottom_line_title")),
                                wrongId = itemHolder.item()?.id
                            )
                        }
                })?.setEmptyView(
                EmptyV(requireContext())
            )
        }

        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            ?.setOnRefreshListener(object : OnRefreshListener {
                // The default refresh = true reloads from the first page.
                override fun onRefresh(it: RefreshLayout) {
                    getData()
                }
            })

        // Appends the next page.
        view!!.findViewById<PRecyclerView>(R.id.prv)?.setOnLoadMoreListener {
            getData(false)
        }

        view!!.findViewById<ConstraintLayout>(R.id.all_ly)
            ?.setOnClickListener {
                // Opens every wrong topic at once with allWrong. No item id, major or dir is
                // passed.
                ExamAc.to(
                    showAnswer = StringUtils.isTrue(Values.get("appuser_bottom_line_title")),
                    allWrong = true
                )
            }
    }

    /**
     * Reloads the first page on every resume, so the list is fetched again after returning from
     * ExamAc.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setType(major: String?, dir: String?, type: Int): WrongTopicFm {
        this.major = major
        this.dir = dir
        this.type = type
        return this
    }

    override fun bindLayout(): Int {
        return R.layout.fm_wrong_topic
    }

    override fun setIsLazy(): Boolean {
        return false
    }

    /**
     * Nothing happens here, because loading starts in onResume.
     */
    override fun doBusiness() {
    }
}
