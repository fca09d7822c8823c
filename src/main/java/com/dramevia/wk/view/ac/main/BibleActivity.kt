/*
 * Shows a list of books for a chosen course direction and lets the user switch direction through a
 * popup opened from the top bar. On start, doBusiness reads the saved direction list, puts the
 * first entry's name in the title and its id in the title's tag, then calls getData. The title tag
 * is the shared state: the bar opens the popup only once the tag is set, and getData sends the tag
 * as direction_id. Choosing a direction in the popup rewrites the tag and text, then reloads.
 * Tapping a row opens a web screen with that book's title and full url.
 */
package com.dramevia.wk.view.ac.main

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.common.AppHelper
import com.dramevia.wk.R
import com.dramevia.wk.net.http.HttpRequest
import app.common.ApiConfig
import com.dramevia.wk.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.dramevia.wk.model.bean.main.SelectCourseBean
import com.dramevia.wk.model.bean.must_see.BibleBean
import com.solrera.jklm.v.ac.server.WebAc as WebViewAc
import win.zwping.code.cview.EmptyView
import com.dramevia.wk.view.popup.BiblePop
import kotlinx.android.synthetic.main.activity_bible.*
import razerdp.basepopup.BasePopupWindow
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.code.review.PImageView
import core.lib.app.Prefs as HawkUtil
import lib.core.frame.http.callback.ErrorCallback as OnErrorListener
import lib.core.frame.http.callback.OnSuccessCallback as OnSuccessListener
import lib.core.common.model.Param as Bean
import lib.code.core.utils.ActivityUtils as ActivityUtil
import lib.base.ui.util.AnimUtils as AnimatorUtil
import lib.core.common.util.DensityUtils as ConversionUtil
import lib.core.common.util.StringUtils as EmptyUtil
import lib.core.common.util.BundleUtils as EnUtil

class BibleActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
	override fun bindLayout(): Int = R.layout.activity_bible

	override fun initIntentParameter(i: Intent?) {}

	override fun initView() {
		getImBar().statusBarDarkFont(true)?.fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)?.init()
		bar.setOnClickListener {
			// The tag is empty until doBusiness or the popup sets a direction, so taps before then
			// do nothing.
			if (EmptyUtil.isNotEmpty(title_tv.tag)) {
				// The arrow turns to 180 degrees over 400 ms on open, and the dismiss listener
				// turns it back over 200 ms, so its angle tracks whether the popup is showing.
				AnimatorUtil.rotation(more_iv, 0f, 180f, 400)
				BiblePop(title_tv.tag.toString(), true, this).setOnClickListener(listener)
					.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
						override fun onDismiss() {
							AnimatorUtil.rotation(more_iv, 180f, 0f, 200)
						}
					}).showPopupWindow(it)
            }
		}
		// Starts with no data so the empty view and its loading hint show until the first response
		// arrives.
		adapter = Adapter(null)
		prv.adapter = adapter
		emptyView = EmptyView(this).setHint("宝典获取中...")
		adapter.emptyView = emptyView
		adapter.setOnItemClickListener { _, _, position ->
			ActivityUtil.startActivity(
				EnUtil.covBundle(Bean("title", adapter.data[position].book_title), Bean("url", AppHelper.getFullUrl(adapter.data[position].book_url)), Bean("file", true))
				, WebViewAc::class.java)
		}
	}

    lateinit var adapter : Adapter
    lateinit var emptyView : EmptyView

    inner class Adapter(data : List<BibleBean.DataBean>?) : BaseQuickAdapter<BibleBean.DataBean, BaseViewHolder>(R.layout.item_bible, data) {
        override fun convert(helper: BaseViewHolder?, item: BibleBean.DataBean?) {
            helper?.getView<PImageView>(R.id.bg_pv)?.display(item?.cover)
            helper?.setText(R.id.name_tv, item?.book_title)
                ?.setText(R.id.description_tv, item?.summary)
                ?.setText(R.id.page_view_tv, "已有${ConversionUtil.covInteger(item?.pageview)}人看过")
        }
    }

    val listener = object : BiblePop.OnClickListener {
        override fun onClick(data: SelectCourseBean.DataBean.CourseDirectionBean) {
            title_tv.tag = data.direction_id
            title_tv.text = data.direction_name
            getData()
        }
    }

	override fun doBusiness() {
        (HawkUtil.get("HAS_SELECT_COURSE_DE") as List<SelectCourseBean.DataBean.CourseDirectionBean>).run {
            if (EmptyUtil.isNotEmpty(this)) {
                title_tv.text = get(0).direction_name
                title_tv.tag = get(0).direction_id
                getData()
            } else { showToastInfo("数据异常") }
        }
	}

    // Reloads the book list for the direction id held in the title's tag
    private fun getData() {
        emptyView.setHint("宝典获取中...")
        // Clearing the list first hides the previous direction's books and brings back the empty
        // view while the new request runs.
        adapter.setNewData(null)
        HttpRequest(this, ApiConfig.ApiUrls.bibleUrl()).setModel(BibleBean()).addParam("direction_id", title_tv.tag.toString()).addParam("profession_id", HawkUtil.getString("jdoe_profession"))
            .setOnSuccessListener(object : OnSuccessListener<BaseBean> {
                override fun onSuccess(model: BaseBean?) {
                    (model as BibleBean).apply {
                        // The hint changes before the data is set, so an empty result shows the
                        // no-data text instead of the loading text.
                        emptyView.setHint("该分类下无宝典数据")
                        adapter.setNewData(model.data)
                    }
                }
            }).setOnErrorListener(object : OnErrorListener<BaseBean> {
                // On error the list stays empty, as cleared above, and only the hint changes.
                override fun onError(bean: BaseBean?) { emptyView.setHint("异常错误") }
            }).execute()
    }
}
