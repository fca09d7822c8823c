/*
 * Shows a study home screen for one major and direction: counters and a resume entry at the top,
 * then a refreshable, paged list of expandable chapters whose rows open exams. setId must store
 * the major and direction first, because every request and every launched screen reads them.
 * doBusiness prefetches share data and loads page one, onResume reloads the counters, and
 * pull-to-refresh repeats both. The list's kind flag relabels the header tiles, and their click
 * handlers read those labels back to decide where to go. Chapter taps open an exam only after a
 * share sync succeeds or ads are enabled; otherwise they go through getShare to a share-or-buy
 * popup.
 */
package com.solrera.jklm.v.fm.main

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.R
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.exam.ChapterPracticeOne
import com.solrera.jklm.bean.exam.ChapterPracticeTwo
import com.solrera.jklm.bean.exam.ExamListBean
import com.solrera.jklm.bean.exam.ExamMainBean
import com.solrera.jklm.bean.exam.ExamShareBean
import com.solrera.jklm.v.ac.exam.ExamAc
import com.solrera.jklm.v.ac.exam.ExamSettingAc
import com.solrera.jklm.v.ac.exam.PracticeRankingAc
import com.solrera.jklm.v.ac.exam.PracticeRecordAc
import com.solrera.jklm.v.ac.exam.RealPracticeAc
import com.solrera.jklm.v.ac.exam.SimulateAc
import com.solrera.jklm.v.ac.exam.WrongTopicCollectionAc
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import com.solrera.jklm.v.rv.EmptyV
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.DensityUtils as NumberUtils
import lib.core.common.util.StringUtils
import j.a.a.e.ViewSizeUtils as ViewUtils
import lib.common.frame.EventBus
import app.ui.base.BaseFragment
import common.frame.http.Http
import app.common.ApiConfig
import app.common.AppHelper
import app.data.main.CourseMainLoader
import win.zwping.code.review.PImageView
import win.zwping.code.review.PProgressBar
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

class StudyFm : BaseFragment() {
    /**
     * Sent as profession_id and passed on as major; null until setId runs.
     */
    var studyMajor: String? = null
    var studyDir: String? = null
    var adapter: Adapter? = null
    /**
     * Set only by a successful share sync and held only in this fragment instance; once true,
     * chapter rows open exams directly.
     */
    var shareSuc = false
    override fun bindLayout(): Int {
        return R.layout.fm_study
    }

    /**
     * Carries the major and direction into each launched screen under the keys major and dir.
     */
    private fun createBundle(): Bundle {
        return BundleUtils.covBundle(Param("major", studyMajor), Param("dir", studyDir))
    }

    override fun doBusiness() {
        // On this event the share data and first page reload, reading whatever studyMajor and
        // studyDir hold at that moment.
        EventBus.observe(this, "silentSelectedMajor") { silentSwitchRefresh() }
        getShare()
        getData()
    }

    /**
     * isRefresh true requests the first page and replaces the list, while false appends the next
     * page; the page size 10 here must match the one given to setSucDataSmartFillOfRefreshLayout.
     */
    private fun getData(isRefresh: Boolean = true) {
        Http.create(this, ApiConfig.instance.getExamList(), ExamListBean()).apply {
            param("profession_id", studyMajor)
            param("direction_id", studyDir)
            param("page", view?.findViewById<PRecyclerView>(R.id.prv)?.getCurPage(isRefresh, 10))
            onSuccess { bean: ExamListBean? ->
                if (isRefresh) {
                    // A kind of 0 switches the header to question-bank mode. The real and
                    // simulated exam slots are relabelled as daily practice and ranking, and
                    // temp_ly2 is hidden. Any other kind puts the layout's labels back.
                    val ex = bean?.data?.kind == 0
                    ViewUtils.setVisible(view?.findViewById<View>(R.id.temp_ly2), !ex)
                    if (ex) {
                        view?.findViewById<PTextView>(R.id.special_ptv)?.text = "题库练习"
                        view?.findViewById<PImageView>(R.id.real_exam_piv)?.displayResourceImage(R.mipmap.one_day_practice)
                        view?.findViewById<PImageView>(R.id.simulation_exam_piv)?.displayResourceImage(R.mipmap.ranking)
                        view?.findViewById<PTextView>(R.id.real_exam_ptv)?.text = "每日一练"
                        view?.findViewById<PTextView>(R.id.simulation_exam_ptv)?.text = "排行榜"
                    } else {
                        view?.findViewById<PTextView>(R.id.special_ptv)?.text = "专项练习"
                        view?.findViewById<PImageView>(R.id.real_exam_piv)?.setImageDrawable(null)
                        view?.findViewById<PImageView>(R.id.simulation_exam_piv)?.setImageDrawable(null)
                        view?.findViewById<PTextView>(R.id.real_exam_ptv)?.text = "历年真题"
                        view?.findViewById<PTextView>(R.id.simulation_exam_ptv)?.text = "模拟考试"
                    }
                    // Only a refresh shows the content state, so a successful refresh clears the
                    // error state left by an earlier failed one.
                    view?.findViewById<SwitchPageStateLayout>(R.id.switch_page)?.showContent()
                }
                // Builds parent rows that hold their sections as sub-items; a missing or empty
                // result gives an empty list, which is still handed to the fill call below.
                val mList = ArrayList<MultiItemEntity>()
                if (StringUtils.allNotEmpty(bean, bean?.data, bean?.data?.result)) {
                    for (one in bean?.data?.result!!) {
                        // Called once per chapter with whether that chapter's if_buy is 1.
                        CourseMainLoader.loadAdStatus(one.if_buy == 1)
                        val subs = one.child
                        val t1 = ChapterPracticeOne(one)
                        if (subs != null) {
                            for ((index, sub) in subs.withIndex()) {
                                // Marks the first and last section for the connector lines: with
                                // three sections, index 0 gets top and index 2 gets bottom, and a
                                // single section gets both.
                                sub.top = index == 0
                                sub.bottom = index == subs.size - 1
                                t1.addSubItem(ChapterPracticeTwo(sub))
                            }
                        }
                        mList.add(t1)
                    }
                }
                view?.findViewById<PRecyclerView>(R.id.prv)?.setSucDataSmartFillOfRefreshLayout(isRefresh, mList, 10, view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout))
            }
            onError { bean: ExamListBean? ->
                view?.findViewById<PRecyclerView>(R.id.prv)?.setSmartError(isRefresh, view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout))
                // A failed refresh switches the whole page to its error state; a failed load-more
                // only informs the list and refresh layout.
                if (isRefresh) view?.findViewById<SwitchPageStateLayout>(R.id.switch_page)?.showErrorOfSmart()
            }
        }.post().execute()
    }

    /**
     * pre true fetches the share data quietly and stores it on temp_ly1's tag. pre false comes
     * from a tap: if the tag already holds data the popup opens at once, otherwise the data is
     * fetched with a loading indicator and the popup opens on success. id and price pass through
     * to the popup.
     */
    fun getShare(pre: Boolean = true, id: String = "-1", price: String? = null) {
        if (!pre && StringUtils.isNotEmpty(view?.findViewById<View>(R.id.temp_ly1)?.tag)) {
            toShare(id, price)
            return
        }
        Http.create(this, ApiConfig.instance.getExamShare(), ExamShareBean()).apply {
            showLoading(!pre)
            onSuccess { bean: ExamShareBean? ->
                view?.findViewById<View>(R.id.temp_ly1)?.tag = bean?.data
                if (!pre) toShare(id, price)
            }
        }.get()
    }

    /**
     * Reports a share with type 1; shareSuc is set only when the server call succeeds.
     */
    private fun shareSucSynServer() {
        Http.create(this, ApiConfig.instance.syncShareState(), BaseBean()).apply {
            withToken()
            param("type", 1)
            onSuccess { _: BaseBean? ->
                shareSuc = true
                ac?.showToast("分享成功，可以继续考试了")
            }
        }.get()
    }

    override fun initView(savedInstanceState: Bundle?) {
        view?.findViewById<View>(R.id.temp_ly1)?.setBackgroundResource(AppHelper.instance.getBackgroundRes())
        // Navigation depends on the label text set in getData: in question-bank mode this tile
        // opens daily practice, otherwise the past-exam list.
        view?.findViewById<View>(R.id.real_exam_ly)?.setOnClickListener {
            val ptv = view?.findViewById<PTextView>(R.id.real_exam_ptv)
            if (ptv?.content == "每日一练") {
                ExamAc.to("200", dir = studyDir, major = studyMajor)
            } else {
                ActivityUtils.startActivityWithBundle(createBundle(), RealPracticeAc::class.java)
            }
        }
        // Same label check: ranking in question-bank mode, otherwise the simulated exam.
        view?.findViewById<View>(R.id.simulation_exam_ly)?.setOnClickListener {
            val ptv = view?.findViewById<PTextView>(R.id.simulation_exam_ptv)
            if (ptv?.content == "排行榜") {
                ActivityUtils.startActivity(PracticeRankingAc::class.java)
            } else {
                ActivityUtils.startActivityWithBundle(createBundle(), SimulateAc::class.java)
            }
        }
        view?.findViewById<View>(R.id.wrong_topic_collection_ly)?.setOnClickListener { ActivityUtils.startActivityWithBundle(createBundle(), WrongTopicCollectionAc::class.java) }
        // Builds the same major and dir bundle as createBundle, with the keys in the other order.
        view?.findViewById<View>(R.id.exam_record_ly)?.setOnClickListener {
            ActivityUtils.startActivityWithBundle(BundleUtils.covBundle(Param("dir", studyDir), Param("major", studyMajor)), PracticeRecordAc::class.java)
        }
        view?.findViewById<View>(R.id.setting_ptv)?.setOnClickListener { ActivityUtils.startActivityWithBundle(createBundle(), ExamSettingAc::class.java) }
        // These two tiles open daily practice and ranking without any label check.
        view?.findViewById<View>(R.id.today_practice_ly)?.setOnClickListener { ExamAc.to("200", dir = studyDir, major = studyMajor) }
        view?.findViewById<View>(R.id.ranking_ly)?.setOnClickListener { ActivityUtils.startActivity(PracticeRankingAc::class.java) }

        // Starts with no data; getData fills it, and the empty view shows while the list has no
        // rows.
        adapter = Adapter(null)
        view?.findViewById<PRecyclerView>(R.id.prv)?.setAdapter(adapter)
        adapter?.emptyView = EmptyV(requireContext())
        // Refresh re-runs the counter request from onResume as well as loading page one; load-more
        // only requests the next page.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { onResume();getData() }?.setOnLoadMoreListener { getData(false) }
    }

    /**
     * Reloads the share data and the list, without registering the silentSelectedMajor observer
     * again.
     */
    fun silentSwitchRefresh() {
        getShare()
        getData()
    }

    /**
     * Runs on every return to the fragment, so counters and the unfinished-exam entry reflect work
     * done in launched screens; loading and error toasts are suppressed.
     */
    override fun onResume() {
        super.onResume()
        Http.create(this, ApiConfig.instance.getExamMain(), ExamMainBean()).apply {
            param("profession_id", studyMajor)
            param("direction_id", studyDir)
            hideLoading()
            hideErrorToast()
            onSuccess { bean: ExamMainBean? ->
                view?.findViewById<PTextView>(R.id.today_num_ptv)?.text = bean?.data?.today_exam_num
                view?.findViewById<PTextView>(R.id.total_num_ptv)?.text = bean?.data?.exam_num
                view?.findViewById<PTextView>(R.id.rate_ptv)?.text = "${bean?.data?.exam_rate}%"
                // The resume entry shows only when unfinish is present, and its listener is
                // replaced on each success so it resumes that exam by exam_id and id.
                view?.findViewById<View>(R.id.continue_ly)?.setVisibility(if (StringUtils.allNotEmpty(bean?.data?.unfinish)) View.VISIBLE else View.GONE)
                view?.findViewById<PTextView>(R.id.continue_ptv)?.setFormat(bean?.data?.unfinish?.title)
                view?.findViewById<View>(R.id.continue_practice_ly)?.setOnClickListener {
                    ExamAc.to(bean?.data?.unfinish?.exam_id, bean?.data?.unfinish?.id)
                }
            }
        }.post().execute()
    }

    /**
     * Must run before the fragment's requests fire; returns this so it can be chained onto
     * construction.
     */
    fun setId(studyMajor: String?, studyDir: String?): StudyFm {
        this.studyMajor = studyMajor
        this.studyDir = studyDir
        return this
    }

    /**
     * Expects temp_ly1's tag to hold the share data stored by getShare; a successful share in the
     * popup triggers the server sync.
     */
    fun toShare(id: String, price: String?) {
        Pop.ExamShareAndBuy(context, view?.findViewById<View>(R.id.temp_ly1)?.tag as ExamShareBean.DataBean, id, price, View.OnClickListener { shareSucSynServer() }).showPopupWindow()
    }

    /**
     * Type 0 rows are chapters and type 1 rows their sections; ChapterPracticeOne must report type
     * 0 and ChapterPracticeTwo type 1 for the casts in convert to hold.
     */
    inner class Adapter(list: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {
        init {
            addItemType(0, R.layout.item_chapter_practice_one)
            addItemType(1, R.layout.item_chapter_practice_two)
        }

        override fun convert(hd: BaseViewHolder?, item: MultiItemEntity?) {
            when (hd?.itemViewType) {
                0 -> {
                    val t = item as ChapterPracticeOne
                    val bt = t.bean!!
                    // A chapter with no sections acts as a leaf: its remark and edit icons are
                    // hidden and a tap opens the exam instead of expanding.
                    val ex = StringUtils.isEmpty(bt.child)
                    // Accuracy is right_num over all_num as a truncated whole percent, so 7 right
                    // of 20 gives 35%; zero right skips the division and shows 0%.
                    hd.setImageResource(R.id.toggle_iv, if (t.isExpanded) R.mipmap.close_icon else R.mipmap.open_icon)
                            .setText(R.id.title_ptv, bt.title).setText(R.id.num_tv, "${bt.finished_num}/${bt.all_num}")
                            .setText(R.id.rate_ptv, "正确率${if (bt.right_num == 0) 0 else (bt.right_num / NumberUtils.toDouble(bt.all_num.toString()) * 100).toInt()}%")
                            .setGone(R.id.remark_v, ex).setGone(R.id.edit_iv, ex)
                    // The bar uses raw counts, so 5 finished of 20 fills a quarter.
                    val progressBar = hd.getView<PProgressBar>(R.id.progress_bar)
                    progressBar.max = bt.all_num
                    progressBar.progress = bt.finished_num
                    // Expand and collapse use the row's current adapter position, since inserted
                    // sections shift the rows below.
                    hd.itemView.setOnClickListener {
                        if (ex) { // 直接显示的场合
                            // Without a synced share and with ads disabled, the tap opens the
                            // share popup with this chapter's id and price; otherwise the exam
                            // opens.
                            if (!shareSuc && ! CourseMainLoader.isAdEnabled()) {
                                getShare(false, id = bt.id!!, bt.price)
                            } else {
                                ExamAc.to(bt.id)
                            }
                        } else {
                            if (t.isExpanded) collapse(hd.adapterPosition)
                            else expand(hd.adapterPosition)
                        }
                    }
                }
                1 -> {
                    val t = item as ChapterPracticeTwo
                    val bt = t.bean
                    // Lines are hidden unless flagged, so the connector shows only above the first
                    // section and below the last; accuracy uses the same truncated percentage as
                    // chapters.
                    hd.setGone(R.id.top_line, bt?.top == false).setGone(R.id.bottom_line, bt?.bottom == false).setText(R.id.title_ptv, bt?.title)
                            .setText(R.id.num_tv, "${bt?.finished_num}/${bt?.all_num}").setText(R.id.rate_ptv, "正确率${if (bt?.right_num == 0) 0 else (bt?.right_num!! / NumberUtils.toDouble(bt.all_num.toString()) * 100).toInt()}%")
                    val progressBar = hd.getView<PProgressBar>(R.id.progress_bar)
                    progressBar.max = bt.all_num
                    progressBar.progress = bt.finished_num
                    hd.itemView.setOnClickListener {
                        // Same gate as chapters; a section without an id goes to the popup as -1.
                        if (!shareSuc && ! CourseMainLoader.isAdEnabled()) {
                            getShare(false, id = bt.id ?: "-1", bt.price)
                        } else {
                            ExamAc.to(bt.id)
                        }
                    }
                }
            }
        }
    }
}
