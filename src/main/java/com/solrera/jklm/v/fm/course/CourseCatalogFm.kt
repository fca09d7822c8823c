package com.solrera.jklm.v.fm.course

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.solrera.jklm.R
import com.solrera.jklm.bean.course.CatalogMul0
import com.solrera.jklm.bean.course.CatalogMul1
import com.solrera.jklm.bean.course.CourseCatalog1Bean
import com.solrera.jklm.v.ac.course.CacheDownAc
import com.solrera.jklm.v.ac.order.ConfirmOrderAc
import com.solrera.jklm.v.rv.EmptyV
import app.common.ApiConfig
import app.common.AppHelper
import lib.core.common.util.DensityUtils
import lib.core.common.util.StringUtils
import lib.common.frame.EventBus
import lib.kit.frame.http.Http
import lib.kit.frame.http.callback.ErrorCallback
import lib.kit.frame.http.callback.OnSuccessCallback
import app.ui.listener.EventListener
import app.ui.base.BaseFragment
import win.zwping.code.cview.SwitchPageStateLayout
import win.zwping.code.review.PRecyclerView
import win.zwping.frame.comm.CommPop

class CourseCatalogFm : BaseFragment() {
    override fun setIsLazy() = false
    override fun bindLayout() = R.layout.fm_catalog

    private var courseId: String? = null
    private var continuePlayVId: String? = null
    fun setId(id: String?, continuePlayVId: String? = null): CourseCatalogFm {
        this.continuePlayVId = continuePlayVId
        courseId = id
        return this
    }

    private var adapter: Adapter? = null
    override fun initView(savedInstanceState: Bundle?) {
        // The id from the saved state replaces the one given through setId; continuePlayVId is not
        // saved, so a restored fragment does not resume a video.
        savedInstanceState?.let {
            courseId = savedInstanceState.getString("id")
        }
        adapter = Adapter(null)
        view!!.findViewById<PRecyclerView>(R.id.prv)?.adapter = adapter
        adapter?.setEmptyView(EmptyV(context))
        view!!.findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.setOnRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getData()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that initView can restore courseId after the fragment is recreated.
        outState.putString("id", courseId)
    }

    override fun doBusiness() {
        EventBus.observe(this, "playSuc", object : EventListener<String> {
            override fun onEvent(data: String?) {
                adapter?.data!!.forEach {
                    if (it.itemType == 1) {
                        (it as CatalogMul1).apply {
                            // Exactly the video whose resource_id equals the posted id is marked
                            // as playing; every other video is reset to not playing.
                            bean?.studyIng = bean?.resource_id == data
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        })
        // After a login the catalog is fetched again, since purchase state depends on the user.
        AppHelper.instance.addLoginRefreshCallback(this, object : EventListener<Int> {
            override fun onEvent(data: Int?) {
                getData()
            }
        })
        EventBus.register(this, "promptlyStudy", object : EventListener<Int> {
            override fun onEvent(data: Int?) {
                adapter?.data?.forEach {
                    if (it.itemType == 1) {
                        (it as CatalogMul1).apply {
                            // Marks every loaded video as bought locally, without reloading from
                            // the server.
                            bean?.if_buy = 1
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        })
        EventBus.register(this, "startStudy", object : EventListener<Int> {
            override fun onEvent(data: Int?) {
                adapter?.data?.forEach {
                    if (it is CatalogMul1) {
                        it.bean?.let {
                            if (it.if_buy == 1 || it.free == "1") {
                                EventBus.post(it)
                                // Returning here leaves onEvent, so only the first playable video
                                // (bought or free) in list order is posted, even if several
                                // qualify.
                                return // 一定只发一个，最先的
                            }
                        }
                    }
                }
            }
        })
        getData()
    }

    private fun getData() {
        Http.request(context, ApiConfig.urls.courseCatalog(), CourseCatalog1Bean())
            .param("id", courseId)
            .showLoading(StringUtils.isEmpty(continuePlayVId))
            .success(object : OnSuccessCallback<CourseCatalog1Bean>() {
                override fun onSuccess(bean: CourseCatalog1Bean?) {
                    bean?.data?.let { categoryBean ->
                        categoryBean.list_info?.let { list ->
                            val entityList = ArrayList<MultiItemEntity>()
                            // Chapter numbers start at 1 and count across the whole list; the
                            // inner forEachIndexed shadows this name with its own zero-based
                            // index.
                            var i = 0
                            list.forEach { list1 ->
                                CatalogMul0(list1.setIndex("${++i}")).apply {
                                    list1.video_list!!.forEachIndexed { i, item ->
                                        item.section_id = list1.course_id
                                        // top and bottom mark the first and last video of a
                                        // chapter so the row can hide its upper or lower
                                        // connecting line; a chapter with one video gets both set.
                                        item.top = i == 0
                                        item.bottom = i == list1.video_list!!.size - 1
                                        // Purchase state comes from the course as a whole, not per
                                        // video, so every video shares the same if_buy value.
                                        item.if_buy = categoryBean.is_have
                                        addSubItem(CatalogMul1(item))
                                    }
                                    entityList.add(this)
                                }
                            }
                            // Each entry is a chapter (type 0) holding its videos (type 1) as
                            // sub-items; videos become rows only when their chapter is expanded.
                            adapter?.setNewData(entityList)
                            // Only the first chapter is opened after loading; its videos are
                            // inserted into adapter.data, which is why the continue-play search
                            // below can find videos in it.
                            adapter?.expand(0)

                            // The resume target is cleared after one attempt, so a later reload
                            // (retry or login refresh) does not start that video again; it is
                            // cleared even when no video matched.
                            continuePlayVId?.let {
                                adapter?.data?.let { data ->
                                    // only the first matching video is started
                                    for (entity in data) {
                                        // Only videos inside expanded chapters are in
                                        // adapter.data, so a target in a collapsed chapter is not
                                        // found.
                                        if (entity.itemType == 1 && (entity as CatalogMul1).bean?.v_id == continuePlayVId) {
                                            EventBus.post(entity.bean)
                                            break
                                        }
                                    }
                                }
                                continuePlayVId = null
                            }
                        }
                    }
                    // Runs even when the response has no data, so the page shows its content or
                    // empty view rather than staying on loading.
                    view?.findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showContent()
                }
            })
            .error(object : ErrorCallback<CourseCatalog1Bean>() {
                override fun onError(bean: CourseCatalog1Bean?) {
                    view?.findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart()
                }
            })
            .execute()
    }

    inner class Adapter(list: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {
        init {
            addItemType(0, R.layout.item_catalog_0)
            addItemType(1, R.layout.item_catalog_1)
        }

        override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
            when (helper.itemViewType) {
                0 -> {
                    (item as CatalogMul0).apply {
                        // Falls back to "01" when the chapter has no index.
                        helper.setText(com.dramevia.wk.R.id.num_ptv, bean?.index ?: "01")
                                .setText(com.dramevia.wk.R.id.title_ptv, bean?.course_name ?: null)
                                .setGone(R.id.top_line_v, helper.adapterPosition != 0)
                                .setImageResource(R.id.arrow_v, if (isExpanded) R.mipmap.down_icon1 else R.mipmap.right_icon1)
                                .itemView.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // The position is read at click time, because expand and
                                        // collapse move rows after binding.
                                        val pos = helper.adapterPosition
                                        if ((item as CatalogMul0).isExpanded) collapse(pos)
                                        else expand(pos)
                                    }
                                })
                    }
                }
                1 -> {
                    (item as CatalogMul1).bean!!.apply bean@{
                        helper.setGone(R.id.top_line_v, top == false)
                                .setGone(R.id.bottom_line_v, bottom == false)
                                .setGone(R.id.try_and_see_ly, if_buy == 0 && free == "1")
                                .setGone(R.id.state_piv, if_buy == 0 && free == "0" || free != "1" && if_buy == 0)
                                .setGone(R.id.duration_ptv, if_buy == 1 || free != "0" || studyIng == true)
                                .setGone(R.id.study_ing_ptv, studyIng ?: false)
                                .setText(com.dramevia.wk.R.id.title_ptv, v_name)
                                .setText(R.id.duration_ptv, CacheDownAc.millis2FitTimeSpan((DensityUtils.parseDouble(duration) * 1000L).toLong(), 4))
                                .itemView.apply {
                                    isSelected = studyIng ?: false
                                    setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            // Nothing happens until the user is logged in;
                                            // requireLogin decides that.
                                            if (AppHelper.instance.requireLogin()) {
                                                // Free or bought videos are posted to start playing;
                                                // all others open the purchase prompt.
                                                if (free == "1" || if_buy == 1) EventBus.post(this@bean)
                                                else CommPop(this@CourseCatalogFm.context).apply {
                                                    setContent("当前视频需购买课程才可继续观看")
                                                    setConfirmText("前往购买")
                                                    setOnConfirmListener(object : CommPop.OnConfirmListener {
                                                        override fun onConfirm(pop: CommPop?, content: String?) {
                                                            pop!!.dismiss()
                                                            // Buying applies to the whole course, so the course
                                                            // id is passed rather than the video.
                                                            ConfirmOrderAc.to(courseId)
                                                        }
                                                    })
                                                    build()
                                                    show()
                                                }
                                            }
                                        }
                                    })
                                }
                    }
                }
            }

        }
    }
}
