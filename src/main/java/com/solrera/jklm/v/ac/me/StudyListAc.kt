/*
 * Shows the user's study history as a paged list grouped by day, above a line chart and summary
 * figures for study time, and offers an edit mode for deleting records. doBusiness starts two
 * requests: getStatistics fills the summary labels and the chart, and getData loads the first list
 * page. More pages come from the refresh layout's load-more. The menu label is the edit-mode
 * state: expand writes it, isExpand reads it back, and each row's has_del and selected flags
 * follow it. del sends the selected ids and then rebuilds the list without them.
 */
package com.solrera.jklm.v.ac.me

import android.graphics.Color
import android.os.Bundle
import android.view.View
import app.common.ApiConfig
import app.listener.ExpandCallback
import app.common.AppHelper
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.me.StudyListBean
import com.solrera.jklm.bean.study.StudyMainBean
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.rv.EmptyV
import kotlinx.android.synthetic.main.ac_study_list.*
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import common.frame.http.http
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import lib.core.common.util.DensityUtils
import j.a.a.e.ResUtils
import lib.core.common.util.StringUtils
import lib.code.core.utils.TimeUtils as TimeUtil
import java.text.SimpleDateFormat
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView

class StudyListAc : BaseAc(), ExpandCallback{
    override fun bindLayout(): Int =R.layout.ac_study_list
    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        temp_ly1?.setBackgroundResource(AppHelper.getBackgroundRes())
        // While edit mode is on, the bar's return button leaves edit mode instead of closing the
        // screen, the same as onBackPressed.
        bar?.returnClickListener=View.OnClickListener {
            if (isExpand())expand(false)
            else finish()
        }
        del_ly?.setOnClickListener {
            del()
        }
        // expand writes "取消编辑" as the label when edit mode turns on, so this toggle and isExpand
        // both rely on that exact string.
        bar?.setMenuTxt("编辑")?.setMenuClickListener { expand(!isExpand()) }
        line_view?.let { line_view->
            line_view.setNoDataText("暂无学习记录")
            line_view.setNoDataTextColor(Color.parseColor("#007AFF"))
            line_view.setDrawBorders(false)
            line_view.setScaleXEnabled(false)
            line_view.setScaleYEnabled(false)
            line_view.setHighlightPerDragEnabled(false)
            line_view.axisLeft.let { axis ->
                axis.setAxisMinimum(0f)
                axis.setGridColor(ResUtils.getColor(this@StudyListAc,R.color.m_E7E7E7))
                axis.setAxisLineColor(0)
                axis.setTextColor(Color.parseColor("#cc8A8A8A"))
                axis.setTextSize(12f)
                axis.setXOffset(15f)
            }
            line_view.axisRight.let { axis ->
                axis.setGridColor(Color.TRANSPARENT)
                axis.setTextColor(Color.TRANSPARENT)
                axis.setAxisLineColor(0)
                axis.setXOffset(5f)
            }
            line_view.legend.let {legend->
                legend.isEnabled=false
            }
            line_view.description=Description().apply {
                isEnabled=false
            }
            // With no data the chart draws its no-data text until getStatistics supplies entries.
            line_view.data=null
            line_view.invalidate()
        }
        prv?.run {
            setAdapterSup(StudyListBean.DataBean.ListInfoBean(),object : ItemConverter<StudyListBean.DataBean.ListInfoBean>{
                override fun convert(p0: ItemHolder<StudyListBean.DataBean.ListInfoBean>) {
                    p0.holder?.let { itemView->
                        p0.item?.run {
                            // The head, top-line and bottom-line flags are set by getData so that
                            // rows from the same day_time form one visual group.
                            itemView.setGone(R.id.head_ly,has_head)
                                .setGone(R.id.top_line_v,!has_top)
                                .setGone(R.id.bottom_line_v,!has_bottom)
                                .setText(R.id.title_ptv,name)
                                .setText(R.id.time_ptv,TimeUtil.millis2String(day_time*1000, SimpleDateFormat("yyyy-MM-dd")))
                                .setGone(R.id.del_icon_piv,has_del)
                            val s = itemView.getView<View>(R.id.del_icon_piv)
                            s.isSelected=selected
                            // progress is likewise treated as seconds; "0秒" is shown when
                            // formatDuration returns null.
                            itemView.getView<PTextView>(R.id.validity_ptv).setFormat(DensityUtils.formatDuration(progress*1000,4)?:"0秒")
                            val covePiy = itemView.getView<PImageView>(R.id.cover_piv)
                            covePiy.displayImage(cover)
                            // In edit mode a tap only flips the row's selected flag and the icon
                            // state that del later reads; otherwise it opens CourseDeAc with this
                            // row's cover view and fields.
                            itemView.itemView.setOnClickListener {
                                if (has_del){
                                    selected=!selected
                                    s.isSelected=selected
                                }else{
                                    CourseDeAc.to(this@StudyListAc,covePiy,goods_id,cover,name,vid)
                                }
                            }
                        }
                    }
                }
            })?.setEmptyView(EmptyV(this@StudyListAc))
        }
        refresh_layout?.setOnLoadMoreListener {
            getData(false)
        }
    }
    private fun dataList():List<StudyListBean.DataBean.ListInfoBean>? = prv?.getAdapterSup(StudyListBean.DataBean.ListInfoBean())?.getData()
    /**
     * Both helpers assume the adapter already holds at least one item.
     */
    private fun lastItem():StudyListBean.DataBean.ListInfoBean = dataList()!![dataList()!!.size-1]
    private fun lastItemIndex():Int = dataList()!!.size-1
    /**
     * A refresh (the default) leaves edit mode first and asks for the first page; pages are
     * requested ten items at a time.
     */
    private fun getData(isRefresh:Boolean=true){
        if (isRefresh)expand(false)
        http(this,ApiConfig.studyListUrl(),StudyListBean())
            .param("page",prv?.getCurPage(isRefresh,10))
            .success(object : OnSuccessCallback<StudyListBean>{
                override fun onSuccess(t: StudyListBean?) {
                    // Marks day groups before the page is handed to the adapter. Example for a
                    // refresh with days [A, B, B]: item 0 gets head and top; item 1 differs from
                    // A, so it gets head and top and item 0 gets bottom; item 2 matches B and is
                    // last, so it gets bottom.
                    t?.data?.list_info?.let { list_info ->
                        list_info.forEachIndexed { index , listInfoBean ->
                            when(index){
                                0->{
                                    when(isRefresh){
                                        true->{
                                            listInfoBean.has_head=true
                                            listInfoBean.has_top=true
                                        }
                                        else-> {
                                            // On load-more, if the new page starts on the same day
                                            // as the last loaded row, that row loses its bottom
                                            // line so the group carries on into the new page, and
                                            // it is redrawn. Otherwise the new first row starts a
                                            // new group.
                                            if (lastItem().day_time==listInfoBean.day_time){
                                                lastItem().has_bottom=false
                                                prv?.getAdapterSup()?.notifyItemChanged(lastItemIndex())
                                            }else{
                                                listInfoBean.has_head=true
                                                listInfoBean.has_top=true
                                            }
                                        }
                                    }
                                }
                                else->{
                                    when(listInfoBean.day_time!=list_info[index-1].day_time){
                                        true->{
                                            listInfoBean.has_head=true
                                            listInfoBean.has_top=true
                                            list_info[index-1].has_bottom=true
                                        }
                                        else->{
                                            if (list_info.size-1==index)listInfoBean.has_bottom=true
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The page size of 10 passed here matches the one used for the page parameter.
                    prv?.setSucDataSmartFillOfRefreshLayout(isRefresh,t?.data?.list_info,10,refresh_layout)
                }
            }).error(object : ErrorCallback<StudyListBean>{
                override fun onError(t: StudyListBean?) {
                    prv?.setSmartError(isRefresh,refresh_layout)
                }
            }).execute()
    }
    private fun getStatistics(){
            http(this, ApiConfig.studyStatisticsUrl(),StudyMainBean())
            .success(object : OnSuccessCallback<StudyMainBean>{
                override fun onSuccess(t: StudyMainBean?) {
                    val record = t?.data?.record
                    today_study_time_ptv?.text=record?.today?.value
                    today_study_unit_ptv?.text=record?.today?.unit
                    // Only the streak value falls back to "0"; the other labels take whatever the
                    // server sends, including null.
                    continuous_study_time_ptv?.text=record?.keep?.value ?: "0"
                    continuous_study_unit_ptv?.text=record?.keep?.unit
                    total_study_time_ptv?.text=record?.total?.value
                    total_study_unit_ptv?.text=record?.total?.unit
                    val topRecord = t?.data?.top_record
                    val accentColor = Color.parseColor("#007AFF")
                    // The chart is built only while the chart view's tag is empty.
                    if(StringUtils.isEmpty(line_view?.tag)) {
                        if (topRecord?.size==1){
                            // a single record gets a zero entry for the previous day so a line can be drawn
                            val todayTimeStamp = topRecord[0].time!!*1000
                            // One day in milliseconds is subtracted. The key is built as
                            // "month.day" with the day's leading zero removed by toInt, so 05
                            // March gives "03.5", which becomes 3.5.
                            val yesterdayTimeStamp = todayTimeStamp-1000*60*60*24
                            val month = TimeUtil.millis2String(yesterdayTimeStamp, SimpleDateFormat("MM"))
                            val day = TimeUtil.millis2String(yesterdayTimeStamp, SimpleDateFormat("dd")).toInt()
                            // The cast needs the parsed list to be a mutable ArrayList so that the
                            // extra entry can be inserted at index 0.
                            val yesterdayBean = (topRecord as ArrayList<StudyMainBean.DataBean.TopRecordBean>)
                            yesterdayBean.add(0,StudyMainBean.DataBean.TopRecordBean().apply {
                                key=("$month.$day").toFloat()
                                total_time=0f
                                time=yesterdayTimeStamp
                            })
                        }
                        val maxX = topRecord?.size
                        line_view?.xAxis?.let { axis ->
                            axis.setYOffset(-0.5f)
                            axis.setTextSize(12f)
                            axis.setTextColor(ResUtils.getColor(this@StudyListAc,R.color.m_8A8A8A1))
                            axis.setGridColor(ResUtils.getColor(this@StudyListAc,R.color.m_E7E7E7))
                            axis.setAxisLineColor(ResUtils.getColor(this@StudyListAc,R.color.m_E7E7E7))
                            axis.setDrawGridLines(false)
                            axis.setDrawAxisLine(true)
                            axis.setPosition(XAxis.XAxisPosition.BOTTOM)
                            axis.setGranularity(10f)
                            axis.setAvoidFirstLastClipping(true)
                            // Forces exactly one label per record, so labels line up with the
                            // integer x values used for the entries.
                            if(maxX!=null && maxX!=0)axis.setLabelCount(maxX,true)
                            val month = TimeUtil.millis2String(TimeUtil.nowMillis(), SimpleDateFormat("MM"))
                            val day = TimeUtil.millis2String(TimeUtil.nowMillis(), SimpleDateFormat("dd")).toInt()
                            // x values are list indexes. Each label is the record's key as a
                            // float, or "今天" when it equals today's month.day built the same way
                            // (for example, 05 March gives 3.5). Indexes outside the list fall
                            // back to the default formatting.
                            axis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    topRecord?.let { list ->
                                        if(value >= 0 && value.toInt() < list.size){
                                            return list[value.toInt()].key?.toFloat()?.let {
                                                if (it==("$month.$day").toFloat()) "今天" else it.toString()
                                            } ?: super.getFormattedValue(value)
                                        }
                                    }
                                    return super.getFormattedValue(value)
                                }
                            }
                        }
                        val values = ArrayList<Entry>()
                        // Every record must have a non-null total_time, or the !! throws inside
                        // the success callback.
                        topRecord?.forEachIndexed { index, dataBean ->
                            values.add(Entry(index.toFloat(),dataBean.total_time!!))
                        }
                        val d = LineDataSet(values, "学习记录").apply {
                            setColor(accentColor)
                            setDrawCircles(true)
                            setDrawFilled(false)
                            setFillColor(accentColor)
                            setHighlightEnabled(false)
                            setCircleColor(accentColor)
                            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                        }
                        // The fill would be anchored at the left axis minimum, which initView
                        // fixes at 0. Filling is switched off above.
                        d.fillFormatter=object : IFillFormatter{
                            override fun getFillLinePosition(line: ILineDataSet?, chartProvider: LineDataProvider?): Float
                                = line_view.axisLeft.getAxisMinimum()
                        }
                        LineData(d).apply {
                            setValueTextColor(accentColor)
                            setValueTextSize(12f)
                            setValueFormatter(object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    // Point labels drop the fraction before adding the minutes
                                    // suffix: 12.7 is shown as "12分钟".
                                    return value.toInt().toString()+"分钟"
                                }
                            })
                        }.also {  line_data ->
                            line_view?.data=if (!StringUtils.isEmpty(values)) line_data else null
                        }
                        line_view?.invalidate()
                    }
                }
            }).execute()
    }
    fun del(){
        val data = prv?.getAdapterSup(StudyListBean.DataBean.ListInfoBean())?.getData()
        // With no adapter data only the label is reset; the rows are left unchanged.
        if (data == null) expand(false,false)
        else {
            var ids:String?=""
            // Selected ids are joined with commas and no leading comma: rows 4 and 9 selected give
            // "4,9".
            data.forEach {
                if (it.selected){
                    ids +=(if (StringUtils.isEmpty(ids)) "" else ",") + it.id
                }
            }
            // Nothing selected means no request is sent; the screen just leaves edit mode.
            if (StringUtils.isEmpty(ids))expand(false)
            else http(this@StudyListAc,ApiConfig.deleteStudyUrl(), BaseBean())
                .param("id",ids?:"")
                .showLoading()
                .success(object : OnSuccessCallback<BaseBean>{
                    override fun onSuccess(t: BaseBean?) {
                        // The list is rebuilt from the same data snapshot without the selected
                        // rows, instead of being fetched again from the server.
                        val newList = ArrayList<StudyListBean.DataBean.ListInfoBean>()
                        data.forEach {
                            if (!it.selected)newList.add(it)
                        }
                        prv?.setNewData(newList)
                        // update is true so the remaining rows leave delete mode too.
                        expand(false,true)
                    }
                }).execute()
        }
    }
    /**
     * The label always changes. Row flags change only when update is true, and then every row's
     * selection is also cleared and the whole list is redrawn.
     */
    override fun expand(hasDel: Boolean,update:Boolean) {
        bar?.setMenuTxt(if (hasDel) "取消编辑" else "编辑")
        if (update){
            prv?.getAdapterSup(StudyListBean.DataBean.ListInfoBean())?.getData()?.let { list ->
                list.forEach {
                    it.has_del=hasDel
                    it.selected=false
                }
                prv?.getAdapterSup()?.notifyDataSetChanged()
            }
        }
    }
    fun isExpand():Boolean{
      // The edit state is not kept in a field; it is derived from the menu label that expand sets.
      return  bar?.menuPtv?.getContent()=="取消编辑"
    }
    override fun onBackPressed() {
        if (isExpand())expand(false)
        else super.onBackPressed()
    }
    /**
     * The two requests are independent, so the chart and the list can arrive in either order.
     */
    override fun doBusiness() {
        getStatistics()
        getData()
    }
}
