/*
 * Loads the profession list and shows it as expandable headers, each holding one nested list of
 * directions, with a header expanded at start. Tapping a direction compares it with the stored
 * region, profession and direction. If nothing differs, the host activity finishes. Otherwise
 * serviceSave may first post the change to the server, and locSave then writes prefs, updates the
 * OkGo common params, posts EventBus events and finishes the activity. The values passed to setKey
 * are read later by the list request, the tap handler and locSave, so they only take effect if set
 * before those run.
 */
package com.solrera.jklm.v.fm.main

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.solrera.jklm.R
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.main.SelectMajorBean
import com.solrera.jklm.bean.main.SelectMajorMul0
import com.solrera.jklm.bean.main.SelectMajorMul1
import com.solrera.jklm.v.rv.EmptyV
import app.common.ApiConfig
import app.common.AppHelper
import app.data.user.SelectMajorLoader
import app.ui.base.BaseFragment
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import lib.core.common.util.StringUtils
import common.frame.http.Http
import lib.common.frame.EventBus
import frame.kit.core.SpHelper as Prefs
import lib.core.frame.http.callback.OnSuccessCallback
import win.zwping.code.Util
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

class SelectMajorFm : BaseFragment() {
    // 首次进入默认展开指定的专业方向
    private var privateDir: String? = null

    // 直接打开课程界面
    private var openCoursePage = false

    override fun setIsLazy(): Boolean {
        return false
    }

    override fun bindLayout(): Int {
        return R.layout.fm_select_major
    }

    /**
     * Each id is sent only when its flag is set and is null otherwise. Local changes run only
     * inside the success callback, so if the request fails, locSave is never called from this
     * path.
     */
    fun serviceSave(
        isDiffLoc: Boolean,
        isDiffMajor: Boolean,
        isDiffDir: Boolean,
        curDirBean: SelectMajorBean.DataBean.ProfessionBean.DirectionBean?
    ) {
        // The server is called when the user is logged in or a token came in through setKey;
        // otherwise only local prefs change.
        if (AppHelper.instance.isLoggedIn() || StringUtils.isNotEmpty(token)) {
            val builder = Http.create(
                this,
                ApiConfig.api.saveSelectUrl(),
                BaseBean()
            )
            builder.showDialog()
            builder.param("region_id", if (isDiffLoc) SelectMajorLoader.curArea?.area_id else null)
            builder.param(
                "profession_id",
                if (isDiffMajor) curDirBean?.major_id else null
            )
            builder.param("direction_id", if (isDiffDir) curDirBean?.id else null)
            // On the logged-in path the token field may still be null and is sent as such.
            builder.param("token", token)
            builder.success(object : OnSuccessCallback<BaseBean> {
                override fun onSuccess(model: BaseBean?) {
                    // 请求更新服务端示教方向数据成功后,再进行本地数据变换
                    locSave(isDiffLoc, isDiffMajor, isDiffDir, curDirBean)
                }
            })
            builder.execute()
        } else {
            // 直接本地切换专业参数
            locSave(isDiffLoc, isDiffMajor, isDiffDir, curDirBean)
        }
    }

    /**
     * The tap handler ORs isDiffLoc into isDiffMajor and isDiffDir, so a region change always runs
     * both the direction block and the major/region block.
     */
    private fun locSave(
        isDiffLoc: Boolean,
        isDiffMajor: Boolean,
        isDiffDir: Boolean,
        curDirBean: SelectMajorBean.DataBean.ProfessionBean.DirectionBean?
    ) {
        // 直接切换-回教程页面,更新教程列表数据
        if (isDiffDir) {
            // These direction prefs are written for any direction change; a direction-only change
            // also reaches the else-if below, which writes the same keys again.
            Prefs.put("jdoe_direction", curDirBean?.id)
            Prefs.put("zwping_direction_name", curDirBean?.name)

            EventBus.post(
                1,
                "silentSelectedDir"
            )
        }

        // 跳转到<立即学习>或<全部课程>页面,更新专业和示教方向数据
        if (isDiffMajor || isDiffLoc) {
            // These params are merged into OkGo's common params so that later requests carry the
            // new region and profession.
            val httpParams = HttpParams()

            // set loc
            if (SelectMajorLoader.curArea?.area_id != null) {
                // Region prefs and the region param are set only when the current area has an id;
                // otherwise the stored region is kept.
                Prefs.put("jdoe_region", SelectMajorLoader.curArea?.area_id)
                Prefs.put("jdoe_region_name", SelectMajorLoader.curArea?.area_name)
                httpParams.put("region", SelectMajorLoader.curArea?.area_id)
            }

            // set major
            Prefs.put("jdoe_profession", curDirBean?.major_id)
            Prefs.put("jdoe_profession_name", curDirBean?.major_name)
            // set profession
            Prefs.put("zwping_type_nav", key)
            httpParams.put("profession", curDirBean?.major_id)
            // init runs with the application context after the common params have been merged.
            OkGo.getInstance().addCommonParams(httpParams)
                .init(Util.getApp())

            showToast("选择学习方向成功!!")
            EventBus.post(
                1,
                "silentSelectedMajor"
            )
        } else if (isDiffDir) {
            Prefs.put("jdoe_direction", curDirBean?.id)
            Prefs.put(
                "zwping_direction_name",
                if (curDirBean != null) curDirBean.name else null
            )

            EventBus.post(
                1,
                "silentSelectedDirOfCourse"
            )
        }
        if (intent != null) {
            // mainToStudy posts 3, mainToCourse posts 2 and mainToFind posts 1 with
            // homePageIntent; any other value posts nothing.
            when (intent) {
                "mainToStudy" -> EventBus.post(
                    3,
                    "homePageIntent"
                )
                "mainToCourse" -> EventBus.post(
                    2,
                    "homePageIntent"
                )
                "mainToFind" -> EventBus.post(
                    1,
                    "homePageIntent"
                )
            }
        }
        // Only a token handed in through setKey triggers this. It is stored, added to every later
        // OkGo request, used to close the login popup and refresh login, and then the push alias
        // is set.
        if (StringUtils.isNotEmpty(token)) {
            Prefs.put("app_token", token)
            EventBus.post(1, "closeLoginPop")
            val instance = OkGo.getInstance()
            instance.commonParams.put("token", token)
            EventBus.post(1, "loginRefresh")

            AppHelper.instance.setPushAlias()
        }
        if (openCoursePage) {
            // This posts the same value as the mainToCourse intent, so both can fire in one save.
            EventBus.post(2, "homePageIntent")
        }
        // Every path through locSave ends by finishing the host activity.
        ac?.finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Type 0 rows are profession headers (SelectMajorMul0) and type 1 rows are the nested
        // direction list (SelectMajorMul1); the init block maps each type to its layout.
        var prvAdapter: BaseMultiItemQuickAdapter<MultiItemEntity, *> = object :
            BaseMultiItemQuickAdapter<MultiItemEntity,
                    BaseViewHolder>(null) {
            public override fun convert(
                holder: BaseViewHolder?,
                mItem: MultiItemEntity?
            ) {
                when (holder?.itemViewType) {
                    0 -> {
                        val heardBean = mItem as SelectMajorMul0
                        // The arrow icon shows the expanded state at bind time, and a click
                        // toggles that header.
                        holder!!.setText(R.id.heard_ptv, heardBean.title)
                            .setImageResource(
                                R.id.arrow_v,
                                if (heardBean.isExpanded) R.mipmap.down_icon1 else R.mipmap.right_icon1
                            )
                            .itemView.setOnClickListener { view ->
                                val position = holder.adapterPosition
                                if (heardBean.isExpanded) {
                                    collapse(position)
                                } else {
                                    expand(position)
                                }
                            }
                    }
                    1 -> {
                        val contentBean = mItem as SelectMajorMul1
                        // The single content row per header hosts a nested recycler of direction
                        // chips; directions whose type is "1" are filtered out before display.
                        val contentPrv = holder!!.getView<PRecyclerView>(R.id.content_prv)
                        contentPrv?.setAdapterSup(
                            SelectMajorBean.DataBean.ProfessionBean.DirectionBean(),
                            object :
                                ItemConverter<SelectMajorBean.DataBean.ProfessionBean.DirectionBean?> {
                                override fun convert(itemHolder: ItemHolder<SelectMajorBean.DataBean.ProfessionBean.DirectionBean?>) {
                                    val data =
                                        itemHolder.viewHolder().getView<PTextView>(R.id.dir_ptv)
                                    if (data != null) {
                                        data.setText(itemHolder.data()?.name)
                                        // A chip is highlighted from the bean's selected flag and
                                        // defaults to unselected when it is null.
                                        data.isSelected = itemHolder.data()?.selected ?: false
                                        data.setOnClickListener(View.OnClickListener {
                                            val bean = SelectMajorLoader.curArea
                                            // isDiffLoc is true only when the current area has a
                                            // non-empty id that differs from the stored region.
                                            val isDiffLoc = StringUtils.isNotEmpty(bean?.area_id)
                                                    && bean?.area_id != Prefs.get("jdoe_region")

                                            val isDiffMajor =
                                                itemHolder.data()?.major_id != Prefs.get("jdoe_profession") || isDiffLoc
                                            // The direction is compared with privateDir first and
                                            // the stored direction second. Example: stored region
                                            // equals the current area, stored profession equals
                                            // the item's major_id, privateDir is null and the
                                            // stored direction equals the item's id, so all three
                                            // flags are false and the activity simply finishes.
                                            val isDiffDir: Boolean =
                                                itemHolder.data()?.id != (privateDir ?: Prefs.get("jdoe_direction")) || isDiffLoc
                                            if (!isDiffLoc && !isDiffMajor && !isDiffDir) {
                                                ac?.finish()
                                            } else {
                                                serviceSave(
                                                    isDiffLoc,
                                                    isDiffMajor,
                                                    isDiffDir,
                                                    itemHolder.data()
                                                )
                                            }
                                        })
                                    }
                                }
                            })
                            ?.setNewData(contentBean.bean?.filter { item -> item.type != "1" })
                    }
                }
            }

            init {
                addItemType(
                    0,
                    R.layout.item_section_select_major_heard
                )
                addItemType(
                    1,
                    R.layout.item_section_select_major_content
                )
            }
        }
        // This view shows while the adapter has no items, such as before the list request returns.
        prvAdapter.setEmptyView(EmptyV(requireContext()).setTitle("暂无专业方向"))
        requireView().findViewById<PRecyclerView>(R.id.prv)?.setAdapter(prvAdapter)
    }

    override fun doBusiness() {
        defaultShowMajorDir()
    }

    private fun defaultShowMajorDir() {
        val builder = Http.create(
            this,
            ApiConfig.api.majorListUrl(),
            SelectMajorBean()
        )
        // Profession is sent as an empty string. Region falls back from the current area to the
        // stored region, and key comes from setKey.
        builder.param("profession", "")
        builder.param(
            "region",
            SelectMajorLoader.curArea?.area_id ?: Prefs.get("jdoe_region")
        )
        builder.param("key", key)
        builder.success(object : OnSuccessCallback<SelectMajorBean> {
            override fun onSuccess(model: SelectMajorBean?) {
                val profession = model?.data?.profession
                if (profession != null) {
                    val professionList = profession
                        .filter { t -> StringUtils.isEmpty(fixedPosition) || fixedPosition == t.name }
                    // The direction to expand prefers privateDir passed in through setKey and
                    // falls back to the stored direction.
                    val aimDirId = privateDir ?: Prefs.get("jdoe_direction")

                    // 默认展开参数-首选来自于意图传递
                    val entityList: MutableList<SelectMajorMul0> =
                        ArrayList<SelectMajorMul0>()
                    // expandPos ends as the index of the last profession containing the target
                    // direction and stays 0 when none match. Example: if the target appears under
                    // professions 1 and 3, header 3 is expanded.
                    var expandPos = 0
                    var i = 0
                    while (i < professionList.size) {
                        val item = professionList[i]
                        val entity = SelectMajorMul0(
                            item.name
                        )
                        val directionList =
                            item.initMajor(privateDir).direction
                        if (directionList != null) {
                            for (per in directionList) {
                                // The direction id is compared in its string form against the
                                // target id.
                                if (aimDirId == per.id.toString()) expandPos = i
                            }
                        }
                        // Each header gets exactly one content sub-item, which carries that
                        // profession's whole direction list.
                        entity.addSubItem(SelectMajorMul1(directionList))
                        entityList.add(entity)
                        i++
                    }
                    // 获取RecyclerView实例
                    val recyclerView = requireView().findViewById<RecyclerView>(R.id.prv)
                    // 设置适配器的数据
                    val adapter =
                        recyclerView?.adapter as BaseMultiItemQuickAdapter<MultiItemEntity, *>
                    adapter.setNewData(entityList)
                    // 拉起默认专业方向
                    adapter.expand(expandPos)
                }
            }
        })
        builder.execute()
    }

    private var key: String? = null
    private var intent: String? = null
    private var token: String? = null
    /**
     * When non-empty, this filters the loaded professions down to those with exactly this name.
     */
    private var fixedPosition //固定专业names_positions
            : String? = null

    /**
     * Stores the launch options and returns this fragment so the call can be chained when the
     * fragment is created.
     */
    fun setKey(
        key: String?,
        intent: String?,
        privateDir: String?,
        token: String?,
        fixedPosition: String?,
        openCoursePage: Boolean
    ): SelectMajorFm {
        this.openCoursePage = openCoursePage
        this.fixedPosition = fixedPosition
        this.privateDir = privateDir
        this.token = token
        this.intent = intent
        this.key = key
        return this
    }
}
