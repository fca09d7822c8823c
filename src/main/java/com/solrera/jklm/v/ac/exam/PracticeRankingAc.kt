package com.solrera.jklm.v.ac.exam

import android.os.Bundle
import android.view.View
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.exam.ExamRankingBean
import com.solrera.jklm.v.rv.EmptyV
import com.solrera.jklm.v.rv.HeadPiv
import app.common.ApiConfig
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import lib.core.common.util.StringUtils
import common.base.net.http.Http
import common.base.net.http.callback.ErrorCallback
import common.base.net.http.callback.OnSuccessCallback
import win.zwping.code.cview.OverScrollLayout
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

//排行
class PracticeRankingAc : BaseAc(){
    override fun bindLayout(): Int = R.layout.ac_practice_ranking
    override fun initView(savedInstanceState: Bundle?) {
        // Light status bar text over the header drawn behind the status bar.
        imBar.statusBarView(findViewById<View>(R.id.status_v))?.statusBarDarkFont(false)?.init()
        findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup(ExamRankingBean.DataBean.ResultBean(),
            object : ItemConverter<ExamRankingBean.DataBean.ResultBean>{
                override fun convert(helper: ItemHolder<ExamRankingBean.DataBean.ResultBean>) {
                    // the top three are shown in the header, so list rows start at rank 4
                    helper.holder.setText(R.id.ranking_ptv,
                        (helper.holder.adapterPosition + 4).toString())
                        .setText(com.dramevia.wk.R.id.name_ptv, helper.item?.username)
                        .setText(com.dramevia.wk.R.id.num_ptv, "${helper.item?.week_exam_num}道")
                    helper.holder.getView<PImageView>(com.dramevia.wk.R.id.head_piv).displayImage(helper.item?.avatars)
                    helper.holder.itemView.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {

                        }

                    })

                }

            })?.setEmptyView(EmptyV(this))
    }
    override fun doBusiness() {
        getData()
    }

    private fun getData(isRefresh : Boolean = true){
        Http.request(this, ApiConfig.getPracticeRankingUrl(), ExamRankingBean()).apply {
            showLoading()
            // The page number comes from the list itself with a page size of 10; a refresh asks it
            // for the first page again.
            addParam("page", findViewById<PRecyclerView>(R.id.prv)?.getCurPage(isRefresh, 10))
            success(object : OnSuccessCallback<ExamRankingBean>{
                override fun onSuccess(b: ExamRankingBean?) {
                    // Only a refresh updates the podium and the user's own row; a page loaded with
                    // isRefresh false is fetched but nothing is shown from it.
                    if (isRefresh) {
                        // All of b, data and result must be non-null before the forced unwraps
                        // below; otherwise the podium and list keep their previous contents.
                        if(StringUtils.isAllNotNull(b, b?.data, b?.data?.result)){
                            val list = arrayListOf<ExamRankingBean.DataBean.ResultBean>()
                            // The first three entries fill the podium header; only the fourth
                            // entry onward goes into the list, which is why rows add 4 to their
                            // position.
                            b!!.data?.result!!.forEachIndexed { index, resultBean ->
                                if(index == 0){
                                    findViewById<HeadPiv>(R.id.first_head_piv)?.displayImage(resultBean.avatars)
                                    findViewById<PTextView>(R.id.first_name_ptv)?.setText(resultBean.username)
                                    findViewById<PTextView>(R.id.first_num_ptv)?.setFormat(resultBean.week_exam_num)
                                }else if(index == 1){
                                    findViewById<HeadPiv>(R.id.second_head_piv)?.displayImage(resultBean.avatars)
                                    findViewById<PTextView>(R.id.second_name_ptv)?.setText(resultBean.username)
                                    findViewById<PTextView>(R.id.second_num_ptv)?.setFormat(resultBean.week_exam_num)
                                }else if(index == 2){
                                    findViewById<HeadPiv>(R.id.thirdly_head_piv)?.displayImage(resultBean.avatars)
                                    findViewById<PTextView>(R.id.thirdly_name_ptv)?.setText(resultBean.username)
                                    findViewById<PTextView>(R.id.thirdly_num_ptv)?.setFormat(resultBean.week_exam_num)
                                }else{
                                    list.add(resultBean)
                                }
                            }
                            // Replaces the whole list, so rows from an earlier refresh never
                            // linger; with three or fewer entries the list is empty and the empty
                            // view shows.
                            findViewById<PRecyclerView>(R.id.prv)?.setNewData(list)
                        }
                        // The user's own rank is checked apart from the result list, so it can
                        // still show when result is null, and the reverse.
                        if(StringUtils.isAllNotNull(b, b?.data, b?.data?.my)){
                            findViewById<PTextView>(R.id.me_ranking_ptv)?.setText(b?.data?.my?.week_level)
                            findViewById<PTextView>(R.id.me_num_ptv)?.setFormat(b?.data?.my?.week_exam_num)
                            findViewById<PTextView>(R.id.me_name_ptv)?.setText(b?.data?.my?.username)
                            findViewById<HeadPiv>(R.id.me_head_piv)?.displayImage(b?.data?.my?.avatars)
                        }

                    }
                }
            })
            error(object : ErrorCallback<ExamRankingBean>{
                override fun onError(b: ExamRankingBean?) {
                    // Lets the list show the failure in a way that matches a refresh or a
                    // load-more, using the refresh layout.
                    findViewById<PRecyclerView>(R.id.prv)?.setSmartError(isRefresh, findViewById<OverScrollLayout>(R.id.refresh_layout))
                }

            })
            execute()
        }
    }

}
