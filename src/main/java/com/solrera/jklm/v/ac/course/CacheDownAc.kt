/*
 * Shows one course's video catalog as expandable sections and lets the user queue for offline
 * download a single video, every listed video not yet cached, or a chosen set of sections.
 * doBusiness loads the catalog and seeds each video's state from CacheManager. onResume and the
 * EventBus download signals re-read those states and refresh the "download all" count. Every
 * download action goes through requestPermission, which may first warn about mobile data, and then
 * through permission(), whose grant callback runs the branch stored in permissionIntentType. Click
 * handlers must set that mode, and for single rows permissionBean and permissionP, before the
 * request starts.
 */
package com.solrera.jklm.v.ac.course

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.orhanobut.hawk.Hawk
import com.yanzhenjie.permission.AndPermission
import app.common.ApiConfig
import app.common.AppHelper
import app.helper.CacheManager

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.course.CatalogMul0
import com.solrera.jklm.bean.course.CatalogMul1
import com.solrera.jklm.bean.course.CourseCatalog1Bean
import com.solrera.jklm.bean.service.VCacheBean
import com.solrera.jklm.v.ac.server.CacheAc
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.rv.EmptyV
import com.solrera.jklm.v.rv.VDownProgress

import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.DensityUtils as ConvertUtils
import common.android.base.utils.NetworkUtils
import j.a.a.e.ScreenUtil
import lib.core.common.util.StringUtils
import lib.common.frame.EventBus

import win.zwping.code.cview.SwitchPageStateLayout
import win.zwping.code.review.PCardView
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView
import win.zwping.frame.comm.CommPop

class CacheDownAc : BaseAc() {
    /**
     * Course id from the "id" extra. It is sent as the catalog request's id and, together with
     * title and cover, wrapped into VCacheBean.CourseData for every CacheManager save.
     */
    var cid: String? = null
    private var title: String? = null
    private var cover: String? = null
    private var adapter: CacheDownAc.Adapter? =
        null                                                        // 缓存列表adapter

    override fun bindLayout(): Int = R.layout.ac_cache_down
    override fun initData(intent: Intent?) {
        super.initData(intent)
        cid = intent?.getStringExtra("id")
        title = intent?.getStringExtra("title")
        cover = intent?.getStringExtra("cover")
    }

    // 记录当前点击是什么动作，用于回调权限，后执行对应模式
    private var permissionIntentType = -1
    /**
     * Set by a video row's click just before requestPermission(1), together with that row's
     * adapter position in permissionP; only grant branch 1 reads them.
     */
    var permissionBean: CourseCatalog1Bean.DataBean.ListInfoBean.VideoListBean? = null
    var permissionP = 0 // position
    /**
     * Asks for both storage permissions. On grant it dispatches on permissionIntentType: 0 queues
     * all state -1 videos, 1 queues permissionBean, and 2 opens the section picker. On denial, a
     * permanent refusal leads to system settings, any other refusal offers a fresh request.
     */
    private fun permission() {
        val permissionRequest = AndPermission.with(this)
            .runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionRequest.onGranted {
            when (permissionIntentType) {
                0 -> { // 下载全部
                    val list = ArrayList<VCacheBean.CourseData.VideoData>()
                    // Only itemType 1 rows (videos) with state -1 are queued. Each is set to 0
                    // before being copied, so the redraw shows it as queued. Example: video states
                    // -1, 1, -1 put two VideoData into one saveVideoList call.
                    adapter?.data!!.forEach {
                        if (it.itemType != 1) return@forEach
                        val catalogMul1 = it as CatalogMul1
                        if (catalogMul1.bean?.state == -1) {
                            // 更新
                            catalogMul1.bean?.state = 0
                            list.add(VCacheBean.CourseData.VideoData().apply(catalogMul1.bean))
                        }
                    }
                    adapter?.notifyDataSetChanged()
                    showToast("成功加入缓存列表")
                    CacheManager.saveVideoList(
                        VCacheBean.CourseData(cid, title, cover),
                        list
                    )
                    // Recounting after the state changes drops the button to zero and disables it.
                    notifyAllNum()
                }
                1 -> { // 点击单个
                    // Leaves without saving anything when no clicked video is stored.
                    if (!StringUtils.isNotEmpty(permissionBean)) return@onGranted
                    CacheManager.saveVideos(VCacheBean.CourseData(cid, title, cover), VCacheBean.CourseData.VideoData().apply(
                        permissionBean!!
                    ))
                    // The state is set only after saving, and only the clicked row is redrawn,
                    // using the position stored at click time.
                    permissionBean!!.state = 0
                    adapter?.notifyItemChanged(permissionP)
                    notifyAllNum()
                    showToast("成功加入缓存列表")
                }
                2 -> { // 课程下级下载
                    // Receives the current adapter rows. Choosing and saving happen in the popup,
                    // and its "sectionDown" signal later triggers onResume.
                    Pop.SectionDown(this, cid, title, cover, adapter?.data).showPopupWindow()
                }
            }
        }
        permissionRequest.onDenied {
            if (AndPermission.hasAlwaysDeniedPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) { // 永久拒绝，引导用户手动重新授权
                CommPop(this).apply {
                    setContent("需要拥有存储权限才可离线观看视频\n是否前往手机设置界面手动开启权限")
                    setConfirmText("前往")
                    setOnConfirmListener { pop, _ ->
                        pop.dismiss()
                        // 1999 is the request code that onActivityResult matches to retry the
                        // request after the user returns from settings.
                        AndPermission.with(this@CacheDownAc).runtime().setting().start(1999)
                    }
                    showPop()
                }
            } else { // 再次重新请求权限
                CommPop(this).apply {
                    setContent("需要拥有存储权限才可离线观看视频")
                    setConfirmText("重新获取")
                    setOnConfirmListener { pop, _ ->
                        pop.dismiss()
                        // Uses the default -1, so the mode chosen by the original click is kept.
                        requestPermission()
                    }
                    showPop()
                }
            }
        }
        permissionRequest.start()
    }

    /**
     * type -1 leaves permissionIntentType unchanged, so retries reuse the last mode. The Wi-Fi
     * dialog appears only when all four hold: connected, not on Wi-Fi, the Hawk flag
     * "demo_only_wifi_down" (true when unset), and mobile download not yet allowed in
     * AppHelper.config. Otherwise it goes straight to permission().
     */
    fun requestPermission(type: Int = -1) {
        if (type != -1) this.permissionIntentType = type
        // 仅wifi模式，判断当前是否可用
        if (NetworkUtils.isConnected() && !NetworkUtils.isWifiConnected() && Hawk
                .get("demo_only_wifi_down", true) && !AppHelper.config.isMobileDownloadAllowed()) {
            CommPop(this).apply {
                setContent("当前为移动网络，请链接Wi-Fi后再继续下载")
                showCancelButton()
                setCancelText("直接下载")
                setCancelTextColor(Color.parseColor("#007AFF"))
                setConfirmText("连接Wifi")
                // Confirming only opens Wi-Fi settings; nothing is requested or queued until the
                // user acts again.
                setOnConfirmListener { pop, _ ->
                    pop.dismiss()
                    ScreenUtil.openWifiSettings(true)
                }
                setOnCancelListener {
                    it.dismiss()
                    // Storing the allowance makes every later call skip this dialog.
                    AppHelper.config.setMobileDownloadAllowed(true)
                    permission()
                }
            }.showPop()
        } else permission()
    }

    /**
     * The bar menu opens CacheAc, both bulk buttons do nothing while the adapter has no data, and
     * retry reloads the catalog. Each of the four EventBus signals registered below simply calls
     * onResume to re-read the download states.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // status bar
        imBar.fitsSystemWindows(true).init()
        findViewById<Bar>(R.id.bar)?.setMenuClickListener { ActivityUtils.startActivity(CacheAc::class.java) }

        // content
        adapter = Adapter(null)
        findViewById<PRecyclerView>(R.id.prv)?.adapter = adapter
        adapter?.setEmptyView(EmptyV(this))
        findViewById<PTextView>(R.id.down_all_ptv)?.setOnClickListener {
            if (StringUtils.isNotEmpty(adapter?.data)) requestPermission(0)
        }
        findViewById<PCardView>(R.id.section_ly)?.setOnClickListener {
            if (StringUtils.isNotEmpty(adapter?.data)) requestPermission(2)
        }
        findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.setOnRetryClickListener {
            doBusiness()
        }
        // 接受课程下载信号
        EventBus.registerInt(this, "sectionDown") { onResume() }

        // 接受单个下载信号
        EventBus.register(this, "cacheSuccess") { onResume() }
        // 接受单个下载开始信号
        EventBus.register(this, "cacheStart") { onResume() }
        // 接受单个下载错误信号
        EventBus.register(this, "cacheError") { onResume() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1999) requestPermission()
    }

    /**
     * Runs on every return to the foreground and on each download signal. States are re-read
     * before counting, because the count depends on them.
     */
    override fun onResume() {
        super.onResume()
        // 更新下载，从缓存列表查询下载状态
        notifyAdapterState()
        // 更新全部下载数量
        notifyAllNum()
    }

    /**
     * On success, builds one CatalogMul0 per list_info entry, each with its CatalogMul1 videos as
     * children, replaces the adapter data and expands section 0. It then updates the count and
     * shows the content. Missing data returns without touching the page state, while an error
     * shows the error page.
     */
    override fun doBusiness() {
        Http.request<CourseCatalog1Bean>(this, ApiConfig.instance.courseCatalogUrl(), CourseCatalog1Bean())
            .param("id", cid)
            .setOnSuccess(object : OnSuccessCallback<CourseCatalog1Bean> {
                override fun onSuccess(bean: CourseCatalog1Bean?) {
                    val list = bean?.data ?: return
                    val sectionList = ArrayList<MultiItemEntity>()
                    list.list_info?.forEach { l0 ->
                        val section = CatalogMul0(l0)
                        l0.video_list?.forEachIndexed { index, it ->
                            it.section_id = l0.course_id // 添加父节点的Id
                            // Marks the first and last video of each section. With three videos,
                            // index 0 is top and index 2 is bottom; a lone video is both.
                            it.top = index == 0
                            it.bottom = index == l0.video_list!!.size - 1
                            it.state = CacheManager.getDownloadState(it.resource_id.orEmpty())
                            // Every video gets the course-level is_have value, or 0 when it is
                            // absent.
                            it.if_buy = bean.data?.is_have ?: 0
                            section.addSubItem(CatalogMul1(it))
                        }
                        sectionList.add(section)
                    }
                    adapter?.setNewData(sectionList)
                    adapter?.expand(0)

                    // 全部下载
                    notifyAllNum()
                    findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showContent()
                }
            })
            .setOnError(object : ErrorCallback<CourseCatalog1Bean> {
                override fun onError(bean: CourseCatalog1Bean?) {
                    findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart()
                }
            })
            .execute()
    }

    // 从缓存列表查询下载状态
    private fun notifyAdapterState() {
        // Does nothing until both the recycler view and data exist. Then every video row's state
        // is overwritten with CacheManager's value for its resource_id, or for an empty string
        // when that id is null.
        if (StringUtils.areNotEmpty(findViewById<PRecyclerView>(R.id.prv), adapter?.data)) {
            adapter?.data!!.forEach {
                if (it.itemType != 1) return@forEach
                val mul = it as CatalogMul1
                val bean = mul.bean!!
                bean.state = CacheManager.getDownloadState(bean.resource_id.orEmpty())
            }
            adapter?.notifyDataSetChanged()
        }
    }

    // 更新全部下载数量
    private fun notifyAllNum() {
        // Example: video states -1, 0, -1 give num 2, the text "下载全部(2)" and an enabled button.
        // When every video is queued or done, the text is "下载全部" and the button is disabled. Empty
        // data leaves the button untouched.
        if (StringUtils.isNotEmpty(adapter?.data)) {
            var num = 0
            adapter?.data!!.forEach {
                if (it.itemType != 1) return@forEach
                if ((it as CatalogMul1).bean?.state == -1) {
                    num++
                }
            }
            findViewById<PTextView>(R.id.down_all_ptv)?.isEnabled = num != 0
            findViewById<PTextView>(R.id.down_all_ptv)?.text =
                if (num == 0) "下载全部"
                else "下载全部($num)"
        }
    }

    /**
     * Two row kinds: type 0 is a section header with an expand arrow, and type 1 is a video row
     * with a progress listener.
     */
    inner class Adapter(list: List<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {
        init {
            addItemType(0, R.layout.item_cache_down_catalog_0)
            addItemType(1, R.layout.item_cache_down_catalog_1)
        }

        override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
            holder ?: return
            when (holder.itemViewType) {
                0 -> {
                    item as CatalogMul0
                    val bean = item.bean
                    holder.setText(com.dramevia.wk.R.id.title_ptv, bean?.course_name)
                        .setImageResource(R.id.arrow_v, if (item.isExpanded) R.mipmap.down_icon1 else R.mipmap.right_icon1)
                        .itemView.setOnClickListener {
                            // adapterPosition is read at click time, so it stays correct after
                            // rows above have expanded or collapsed.
                            if (item.isExpanded) collapse(holder.adapterPosition)
                            else expand(holder.adapterPosition)
                        }
                }
                1 -> {
                    val bean = (item as CatalogMul1).bean!!
                    // duration is parsed as seconds and multiplied by 1000 for millis2FitTimeSpan
                    // with precision 4, which covers days down to seconds. The two setGone calls
                    // take opposite conditions, so exactly one of state_ing and state_piv is
                    // shown.
                    holder.setText(com.dramevia.wk.R.id.title_ptv, bean.v_name)
                        .setText(com.dramevia.wk.R.id.time_ptv, millis2FitTimeSpan((ConvertUtils.parseDouble(bean.duration) * 1000L).toLong(), 4))
                        .setText(R.id.size_ptv, ConvertUtils.formatFileSize(bean.size))
                        .setGone(R.id.state_ing, bean.state == 0)
                        .setGone(R.id.state_piv, bean.state != 0)
                    (holder.getView(com.dramevia.wk.R.id.v_down_lis_bar) as VDownProgress).startLis(bean.resource_id) // 进度监听
                    (holder.getView(R.id.state_piv) as PImageView).displayResourceImage(if (bean.state == 1) R.mipmap.down_suc else R.mipmap.down_ing)
                    // Any state of 0 or above disables the row, so a disabled row ignores clicks
                    // and cannot be queued twice; only state -1 rows respond.
                    val inQueue = bean.state >= 0 // 是否在队列中
                    holder.itemView.isEnabled = !inQueue
                    holder.itemView.setOnClickListener {
                        permissionBean = bean
                        permissionP = holder.adapterPosition
                        requestPermission(1)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * 毫秒化成直观时间
         * fo: [01:02:03]
         */
        fun millis2FitTimeSpan(millis: Long, precision: Int): String? {
            var millis = millis
            // Non-positive millis or precision returns null.
            if (millis <= 0 || precision <= 0) return null
            val sb = StringBuilder()
            val units = arrayOf("天", ":", ":", "", "")
            // Aligned with units: day, hour, minute, second and millisecond lengths in
            // milliseconds.
            val unitLen = intArrayOf(
                86400000, 3600000, 60000,
                1000, 1
            )
            //循环算出，时 分 秒
            if (precision > 1 && millis <= 60000) return "00:" + java.lang.String.format("%02d", millis / 1000)
            else for (i in 0 until units.size.coerceAtMost(precision)) {
                // Units larger than the value are skipped while sb is still empty; once a unit has
                // been written, a zero unit appends "00". Example: 3723000 with precision 4 gives
                // "01:", then "02:", then "03", which makes "01:02:03". 120000 gives "02:" then
                // "00". Values up to 60000 take the early "00:ss" return, so 45000 gives "00:45".
                if (millis >= unitLen[i]) {
                    val mode = millis / unitLen[i]
                    millis -= unitLen[i] * mode
                    sb.append(java.lang.String.format("%02d", mode)).append(units[i])
                } else if (StringUtils.isNotEmpty(sb)) sb.append("00")
            }
            return sb.toString()
        }
    }
}
