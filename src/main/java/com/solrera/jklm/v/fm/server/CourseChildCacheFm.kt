/*
 * Lists cached courses for one tab, chosen by type: 0 counts the videos whose file exists, and any
 * other value counts the ones without a file. onResume installs the adapter once, rebuilds the
 * list from the cache manager and hands it to the recycler view, and a "cacheSuccess" event reruns
 * onResume. Tapping a row opens the matching detail screen, and a confirmed long press deletes the
 * course's videos and removes its row.
 */
package com.solrera.jklm.v.fm.server

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import app.helper.CacheManager
import com.dramevia.wk.R as WkR
import com.solrera.jklm.R
import com.solrera.jklm.bean.service.VCacheBean
import com.solrera.jklm.v.ac.server.CacheIngAc
import com.solrera.jklm.v.ac.server.CacheSucAc
import com.solrera.jklm.v.rv.EmptyV
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import lib.core.common.util.StringUtils
import lib.common.frame.EventBus
import app.ui.base.BaseFragment
import app.ui.listener.EventListener
import kotlinx.android.synthetic.main.fm_course_child_cache.*
import win.zwping.code.review.PImageView
import win.zwping.code.utils.SpanUtil
import win.zwping.frame.comm.CommPop

class CourseChildCacheFm: BaseFragment() {
    /**
     * 0 selects the finished tab and anything else the in-progress tab. It is read inside item
     * callbacks and onResume, so it must be set before the fragment is shown.
     */
    var type = 0

    /**
     * Returns this so the parent can create and configure the fragment in one expression.
     */
    fun setType(type: Int = 0): CourseChildCacheFm {
        this.type = type
        return this
    }

    override fun bindLayout() : Int{
        return R.layout.fm_course_child_cache
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun setIsLazy(): Boolean {
        return false
    }

    private fun init(){
        // This guard keeps each onResume from installing a new adapter and converter.
        if(prv?.adapterSup == null) {
            prv?.setAdapterSup(VCacheBean.CourseData(), object : ItemConverter<VCacheBean.CourseData> {
                override fun convert(item: ItemHolder<VCacheBean.CourseData>) {
                    item.helper.setText(WkR.id.title_ptv, item.data?.title)
                    item.helper.getView<PImageView>(WkR.id.piv).displayImage(item.data?.cover)
                    val spanBuilder = SpanUtil.with(item.helper.getView<TextView>(WkR.id.num_ptv))
                    spanBuilder.append(if (type == 0) "已缓存" else "正在缓存")
                    spanBuilder.append(" ${item.data?.num} ")
                    spanBuilder.setForegroundColor(Color.parseColor("#2CC17B"))
                    spanBuilder.append("个视频")
                    spanBuilder.create()
                    item.helper.itemView.setOnClickListener{
                        if(type == 0){
                            CacheSucAc.to(item.data?.cid)
                        }
                        else{
                            CacheIngAc.to(item.data?.cid)
                        }
                    }
                    item.helper.itemView.setOnLongClickListener {
                        val pop = CommPop(context)
                        pop.setContent("确认删除该课程的所有视频吗 ?")
                        pop.setOnConfirmListener(object : CommPop.OnConfirmListener {
                            override fun onConfirm(popup: CommPop, text: String) {
                                popup.dismiss()
                                // The flag tells the cache manager which tab the delete came from,
                                // and cid!! throws if the row's course has no id.
                                CacheManager.instance.removeCourses(type == 0, item.data?.cid!!)

                                // Only the row is removed here; the list is not reloaded from the
                                // cache manager.
                                prv?.adapterSup?.remove(item.helper.adapterPosition)
                            }
                        })
                        pop.showPop()
                        // Returning true consumes the long press, so the normal click does not
                        // fire afterwards.
                        true
                    }
                }
            })?.setEmptyView(EmptyV(context))
        }
    }

    override fun doBusiness() {
        EventBus.observe(this, "cacheSuccess", object : EventListener<String> {
            override fun onEvent(s: String) {
                // Reruns the whole reload so that the counts and rows reflect the new download.
                onResume()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        init()


        val newDatas = CacheManager.instance.getCourseList()
        if(!StringUtils.isEmpty(newDatas)){
            // Walks backwards so that removeAt(i) only shifts entries that have already been
            // visited.
            for (i in newDatas!!.size - 1 downTo 0){
                if (StringUtils.isNotEmpty(newDatas[i].sData)){
                    // Count the videos matching this tab; drop courses without any
                    for(j in newDatas[i].sData!!){
                        // Counts add to whatever num the course already carries. If it starts at
                        // 0, a course with three videos, one downloaded, shows 1 on tab 0 and 2 on
                        // tab 1.
                        if(type == 0){
                            if(CacheManager.instance.isVideoFileExists(j.resourceId)){
                                newDatas[i].num += 1
                            }
                        }
                        else{
                            if(!CacheManager.instance.isVideoFileExists(j.resourceId)){
                                newDatas[i].num += 1
                            }
                        }
                    }
                    // Courses with no matching video are dropped. Courses whose sData is empty
                    // skip this branch and stay in the list.
                    if(newDatas[i].num == 0){
                        newDatas.removeAt(i)
                    }
                }
            }

            prv?.setNewData(newDatas)
        }
        else{
            // A null or empty course list clears the recycler view's data.
            prv?.setNullData()
        }
    }
}
