/*
 * Shows a list of course goods loaded from the server and opens a detail screen when one is
 * tapped. The intent parameters are stored first, then `initView` builds the bar, adapter, divider
 * and empty view. `doBusiness` then sends a request filtered by those intent ids plus two ids read
 * from Hawk. The request's callbacks fill the adapter and change the empty view's tip.
 * `doBusiness` uses the lateinit `adapter` and `emptyView`, so it must run after `initView`.
 */
package com.dramevia.wk.view.ac.course

import android.content.Context
import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.R
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.model.bean.main.CourseGoodsBean
import com.dramevia.wk.model.bean.main.CourseGoodsListBean
import com.dramevia.wk.net.http.HttpRequest
import com.dramevia.wk.view.cus.EmptyView
import com.dramevia.wk.view.cus.other.ChildChildHeaderMain
import kotlinx.android.synthetic.main.activity_course_list.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.review.y_divider.Y_Divider
import win.zwping.plib.frame.review.y_divider.Y_DividerBuilder
import win.zwping.plib.frame.review.y_divider.Y_DividerItemDecoration
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.frame.utils.okgo.lis.OnErrorListener
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EnUtil

/**
 * 课程列表
 */
class CourseListActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
    /**
     * A null intent or a missing extra leaves the matching field null; that null is then used as
     * the bar title or sent as a request parameter.
     */
    override fun initIntentParameter(i: Intent?) {
        title = i?.getStringExtra("title")
        direction_id = i?.getStringExtra("direction_id")
        ctype_id = i?.getStringExtra("ctype_id")
    }

    private var title: String? = null
    private var direction_id: String? = null
    private var ctype_id: String? = null
    override fun initView() {
        imBar.statusBarDarkFont(true)?.fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)?.init()
        bar.setTitleText(title)
        // The adapter starts with no data, so the empty view with its loading tip shows until the
        // response arrives.
        adapter = Adapter(null)
        prv?.adapter = adapter
        prv?.addItemDecoration(Div(this))
        // 添加空数据view
        emptyView = EmptyView(this).setTip("数据加载中...")
        adapter.emptyView = emptyView
        // item点击事件
        adapter.setOnItemClickListener { _, _, position ->
            val options = EnUtil.getTransitionOj(this@CourseListActivity,
                    adapter.getViewByPosition(prv, position, R.id.cc_view)?.findViewById(R.id.civ),
                    "share_cover")
            // The detail screen receives the goods id, cover and title under the keys "goodId",
            // "thumb_url" and "title".
            val bundle = EnUtil.covBundle(Bean("goodId", adapter.data[position].goods_id),
                    Bean("thumb_url", adapter.data[position].cover),
                    Bean("title", adapter.data[position].title))
            ActivityUtil.startActivity(bundle, CourseDeActivity::class.java, options.toBundle()!!)
        }
    }

    override fun doBusiness() {
        HttpRequest.RequestBuilder<BaseBean>(this, ApiConfig.courseGoodsListUrl())
                .setBean(CourseGoodsListBean())
                .addParam("profession_id", HawkUtil.getString("HAS_SELECT_COURSE_ID"))
                .addParam("direction_id", direction_id)
                .addParam("ctype_id", ctype_id)
                .addParam("region_id", HawkUtil.getString("HAS_SELECT_PROVINCE_ID"))
                .setOnSuccessListener(object : OnSuccessListener<BaseBean> {
                    override fun onSuccess(bean: BaseBean?) {
                        // The cast throws if the listener is handed any other `BaseBean` subtype.
                        bean as CourseGoodsListBean
                        // The tip is set before the data check, so an empty result leaves this
                        // message showing in the empty view.
                        emptyView.setTip("该课程分类下无教学视频")
                        if (EmptyUtil.isNotEmpty(bean.data)) {
                            val list = ArrayList<CourseGoodsBean.DataBean.GoodsListsBean>()
                            for (d in bean.data!!) {
                                // Each response item is copied into the adapter's item type,
                                // carrying six fields: id, title, cover, buy count and both
                                // prices.
                                list.add(CourseGoodsBean.DataBean.GoodsListsBean(d.goods_id, d.title, d.cover, d.buy_num, d.original_price, d.current_price))
                                adapter.setNewData(list)
                            }
                        }
                    }
                }).setOnErrorListener(object : OnErrorListener<BaseBean> {
                    override fun onError(bean: BaseBean?) {
                        // On error the adapter data is left unchanged and only the empty view's
                        // tip changes.
                        emptyView.setTip("异常错误")
                    }
                }).execute()
    }

    override fun bindLayout(): Int = R.layout.activity_course_list

    /** adapter ############################################################# */
    lateinit var adapter: Adapter
    lateinit var emptyView: EmptyView

    inner class Adapter(data: List<CourseGoodsBean.DataBean.GoodsListsBean>?)
        : BaseQuickAdapter<CourseGoodsBean.DataBean.GoodsListsBean, BaseViewHolder>(R.layout.item_course_list_view, data) {
        override fun convert(helper: BaseViewHolder?, item: CourseGoodsBean.DataBean.GoodsListsBean?) {
            // The whole row is bound by passing the item to the `cc_view` child.
            helper?.getView<ChildChildHeaderMain>(R.id.cc_view)?.setData(item!!)
        }
    }

    /** item分割 ############################################################# */
    inner class Div : Y_DividerItemDecoration {
        constructor(context: Context?) : super(context)

        override fun getDivider(itemPosition: Int): Y_Divider {
            // Columns alternate by position parity: position 4 gives 4 % 2 = 0, so it gets a 10
            // right line; position 3 gives 1 and a 10 left line. Both get a 20 bottom line.
            return when (itemPosition % 2) {
                0 -> Y_DividerBuilder().setRightSideLine(true, 0xFFFFFF, 10f, 0f, 0f).setBottomSideLine(true, 0xFFFFFF, 20f, 0f, 0f).create()
                1 -> Y_DividerBuilder().setLeftSideLine(true, 0xFFFFFF, 10f, 0f, 0f).setBottomSideLine(true, 0xFFFFFF, 20f, 0f, 0f).create()
                else -> null
            }!!
        }
    }
}
