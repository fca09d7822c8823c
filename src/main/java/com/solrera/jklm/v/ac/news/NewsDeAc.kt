/*
 * Shows one news article by id. initView wires the views and listeners, and doBusiness starts
 * loading through getData. getData renders the article page in a WebView and fills in the text,
 * the related list, the comment list and the like and collect state. Small pieces of state are
 * kept on views, not in fields: shared image URLs, share channel and data, like and collect flags,
 * and the cached user info. Liking, collecting, commenting and sharing go through login checks,
 * and the views change only inside each request's success callback.
 */
package com.solrera.jklm.v.ac.news

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.common.ApiConfig
import app.common.AppHelper
import app.helper.AlbumImageLoaders
import app.helper.ShareUtils
import app.listener.ShareListener
import app.ui.listener.EventListener
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.exam.ExamShareBean
import com.solrera.jklm.bean.me.UserInfoBean
import com.solrera.jklm.bean.news.NewsDeBean
import com.solrera.jklm.bean.news.NewsShareBean
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.rv.EmptyV
import kotlinx.android.synthetic.main.ac_news_de.*
import lib.frame.code.callback.Callback
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.DensityUtils
import common.core.util.tools.ThreadUtils as HandlerUtils
import lib.core.common.util.StringUtils
import lib.core.kit.view.web.UrlLoadingListener
import lib.base.web.WebProgressListener
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import lib.common.frame.EventBus
import core.lib.app.Prefs as PrefsUtils
import win.zwping.code.review.PImageView
import win.zwping.code.review.webview.BasicWebView
import win.zwping.code.utils.KeyboardUtil

/**
 * Acts as the ShareListener for this screen through getShare and toShare; every request it sends
 * carries id as the news id.
 */
class NewsDeAc : BaseAc(), ShareListener {
    /**
     * Read from the "id" extra in initData; to() in the companion fills that extra, and a missing
     * extra leaves it null, which is still sent as the parameter.
     */
    var id: String? = null

    override fun bindLayout(): Int {
        return R.layout.ac_news_de
    }

    override fun initData(intent: Intent?) {
        super.initData(intent)
        id = intent?.getStringExtra("id")
    }

    override fun initView(savedInstanceState: Bundle?) {
        setAutoHideKB()
        // Album is set up with the Glide loader here, before any long press can open its gallery.
        val config = AlbumConfig.newBuilder(this)
        config.setAlbumLoader(AlbumImageLoaders.GlideAlbumLoaderChecked())
        Album.initialize(config.build())
        imBar.fitsSystemWindows(true)?.keyboardEnable(true)?.init()
        // The bar menu stays hidden until getData succeeds and shows it; both this menu and
        // transmit_piv open the same NewsSet popup.
        bar?.setMenuVisibility(false)?.setMenuClickListener(View.OnClickListener {
            Pop.NewsSet(this).showPopupWindow()
        })
        transmit_piv?.setOnClickListener(View.OnClickListener { Pop.NewsSet(this).showPopupWindow() })
        alike_prv?.setAdapterSup(NewsDeBean.DataBean.RelateBean.ListInfoBean()) {
            val holder = it.holder ?: return@setAdapterSup
            val bean = it.bean ?: return@setAdapterSup
            holder.getView<PImageView>(R.id.piv).displayImage(bean.pre_img)
            holder.setText(R.id.title_ptv, bean.title)
                    .setText(R.id.classify_ptv, bean.c_cn)
                    .setText(R.id.name_ptv, bean.author)
                    .setText(R.id.time_ptv, bean.addtime)
            // Tapping a related article opens another instance of this screen for that article's
            // id.
            holder.itemView.setOnClickListener(View.OnClickListener { to(bean.id) })
        }
        look_more_ev?.setOnClickListener(View.OnClickListener {
            ActivityUtils.startActivity(BundleUtils.bundleOf("id", id),
                    NewsCommentListAc::class.java)
        })
        comment_prv?.setAdapterSup(NewsDeBean.DataBean.CommentsBean.ListInfoBean()) {
            val holder = it.holder ?: return@setAdapterSup
            val bean = it.bean ?: return@setAdapterSup
            holder.getView<PImageView>(R.id.head_piv).displayImage(bean.avatars)
            holder.setText(R.id.time_ptv, bean.addtime)
                    .setText(R.id.nickname_ptv, bean.username)
                    .setText(R.id.content_ptv, bean.comment)
            holder.itemView.setOnClickListener(View.OnClickListener { })
        }?.setEmptyView(EmptyV(this).setTitle("暂无评论 !"))
        switch_ly?.setOnRetryClickListener(View.OnClickListener { getData() })
        comment_pet?.setOnSearchListener {
            KeyboardUtil.hideSoftInput(this@NewsDeAc)
            // If the user is not logged in, the comment stops here; the login refresh callback
            // below retries it once login completes.
            if (!AppHelper.instance.requireLogin()) return@setOnSearchListener
            addComment()
        }
        AppHelper.instance.addLoginRefreshCallback(this, EventListener {
            // Skips the retry when the comment input or its context is gone.
            if (comment_pet == null || comment_pet.context == null) return@EventListener
            addComment()
        })
        // Channels 0 to 3 go to share, which stores the number for toShare to read later.
        wechat_ly?.setOnClickListener(View.OnClickListener { share(0) })
        moments_ly?.setOnClickListener(View.OnClickListener { share(1) })
        qq_ly?.setOnClickListener(View.OnClickListener { share(2) })
        qzone_ly?.setOnClickListener(View.OnClickListener { share(3) })
        // A font size sent on this event is passed to setFontSize as a Float; 0 makes it fall back
        // to the stored preference.
        EventBus.observe(this, "toggleFontSize", EventListener<Int> { setFontSize(it.toFloat()) })
        pwv?.getWebHelper()?.setLongClickCallback(object : Callback<BasicWebView> {
            override fun callback(wv: BasicWebView?) {
                if (wv == null) return
                val result = wv.getHitTestResult()
                if (null != result &&
                        (WebView.HitTestResult.IMAGE_TYPE == result.type || WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == result.type)) {
                    // Image URLs collected by getHtml are kept in the title view's tag
                    val images = if (StringUtils.isNotEmpty(title_ptv?.tag)) title_ptv?.tag as ArrayList<String> else null
                    // Finds where the pressed image sits in the stored list, for example list [a,
                    // b, c] pressed on b gives 1; an image not in the list, or no list, starts at
                    // 0.
                    val current = images?.indexOfFirst { it == result.extra }?.takeIf { it >= 0
                    } ?: 0
                    Album.gallery(this@NewsDeAc).run {
                        widget(AlbumImageLoaders.createWidget(this@NewsDeAc, title_ptv?.content))
                        // Without a stored list the gallery shows only the pressed image, and a
                        // null URL becomes an empty string.
                        checkedList(images ?: arrayListOf(result.extra ?: ""))
                        currentPosition(current)
                        start()
                    }
                }
            }
        })?.webView?.setWebViewClient(object : WebViewClient(){
            // Returning true swallows link taps so the page does not navigate away; the first
            // loadUrl does not pass through this callback.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean { return true }
        })
    }

    private fun share(type: Int) {
        // The chosen share channel is kept in the content description
        transmit_piv?.contentDescription = type.toString()
        // false marks a real share: it reuses share data cached on transmit_piv or fetches it with
        // a login check.
        getShare(false)
    }

    override fun doBusiness() {
        // A share index posted on this event goes through the same path as the share buttons.
        EventBus.observe(this, "newsShareIndex", EventListener<Int> { share(it) })
        getData()
    }

    private fun getData() {
        val b = Http.request(this, ApiConfig.api.newsDetail(), NewsDeBean())
                .param("id", id)
        b.onSuccess(OnSuccessCallback {
            if (null == it) return@OnSuccessCallback
            val data = it.data ?: return@OnSuccessCallback
            pwv?.getWebHelper()?.run {
                webView?.isVerticalScrollBarEnabled = false
            }
            // The same URL is fetched a second time outside the WebView, only so its img tags can
            // be parsed for the gallery.
            getHtml(AppHelper.instance.appendEnvParam(data.detail_h5))
            pwv?.getWebHelper()?.run {
                loadUrl(AppHelper.instance.appendEnvParam(data.detail_h5))
                setUrlLoadingListener(UrlLoadingListener { _, _, _ -> false })
                setProgressListener(WebProgressListener { _, newProgress ->
                    if (newProgress >= 100) {
                        setFontSize()
                        HandlerUtils.postDelayed(Runnable {
                            if (isChangeUi()) switch_ly?.showContent()
                        }, 300)
                    }
                })
            }
            data.detail?.run {
                title_ptv?.text = title
                author_ptv?.text = author
                time_ptv?.text = addtime
                guide_reader_ptv?.text = introductory
                give_like_ptv?.text = admire
            }
            data.relate?.list_info?.let {
                alike_prv?.setNewData(it)
            }
            data.comments?.list_info?.let {
                comment_prv?.setNewData(it)
                // The link to the full comment list is hidden when the returned comment list is
                // empty.
                look_more_ev?.setGone(StringUtils.isEmpty(it))
            }
            // Only the collected state is written here; a missing description means not collected,
            // which collection reads to pick add or cancel.
            if (data.collect == 1) news_like_piv?.contentDescription = "1"
            collectionUi(data.collect == 1)
            news_like_piv?.setOnClickListener(View.OnClickListener { if (!AppHelper.instance.requireLogin()) return@OnClickListener
                collection()
            })
            give_like_ptv?.isSelected = data.admire == 1
            // The string "1" in the tag marks the article as already liked, for giveLike to read.
            if (data.admire == 1) give_like_ptv?.tag = "1"
            give_like_ptv?.setOnClickListener(View.OnClickListener { if (!AppHelper.instance.requireLogin()) return@OnClickListener
                giveLike()
            })
            give_like_ptv?.setDrawableTop(if (data.admire == 1) R.mipmap.give_like_sel_icon else R.mipmap.give_like_icon)
            bar?.setMenuVisibility(true)
        })
        // On failure the switch layout shows its error state, and the retry listener set in
        // initView calls getData again.
        b.onError(ErrorCallback { switch_ly?.showErrorOfSmart() })
        b.execute()
    }

    // Collects the article's image URLs for the image gallery
    internal fun getHtml(url: String) {
        OkGo.get<String>(url).tag(this).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                try {
                    val list = arrayListOf<String>()
                    // For each img tag the first src value is kept, with the src=" prefix and
                    // quotes stripped: <img src="a.jpg"> gives a.jpg.
                    val pattern = "src=\\\"?(.*?)(\\\"|>|\\\\s+)".toRegex()
                    val pattern_img = "<(img|IMG)[^\\\\<\\\\>]*>".toRegex()
                    val r = pattern_img.findAll(response?.body().orEmpty())
                    r.forEach { match ->
                        pattern.find(match.value)?.run { list.add(value.replace("src=\"", "").replace("\"", "")) }
                    }
                    // If no image is found the tag stays unset and a long press shows just the
                    // pressed image; a parse exception is ignored the same way.
                    if (StringUtils.isNotEmpty(list)) title_ptv?.setTag(list)
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * The receiver is true when the article is not yet liked; the String "1" set at load and the
     * Int 1 set on success both turn into "1" here.
     */
    internal fun giveLike() = with(if (!give_like_ptv?.tag.toString().equals("1")) true else false) {
        Http.request(this@NewsDeAc, ApiConfig.api.newsAdmire(), BaseBean())
                .param("id", id)
                .param("mode", if (this) 1 else 2)
                .showLoading()
                .onSuccess(OnSuccessCallback<BaseBean> {
                    give_like_ptv?.setTag(if (this) 1 else null)
                    // The shown count is parsed and moved by one, so "5" becomes "6" after a like
                    // or "4" after an unlike.
                    val current = DensityUtils.parseInt(give_like_ptv?.content)
                    give_like_ptv?.text = (if (this) current + 1 else current - 1).toString()
                    give_like_ptv?.isSelected = this
                    give_like_ptv?.setDrawableTop(if (this) R.mipmap.give_like_sel_icon else R.mipmap.give_like_icon)
                })
                .execute()
    }

    /**
     * The receiver is true when the article is not collected, which picks addCollect over
     * cancelCollect; type "2" goes with both.
     */
    internal fun collection() = with(if (!news_like_piv?.contentDescription.toString().equals("1")) true else false) {
        Http.request(this@NewsDeAc, if (this) ApiConfig.api.addCollect() else ApiConfig.api.cancelCollect(), BaseBean())
                .param("type", "2")
                .showLoading()
                .param("id", id)
                .onSuccess(OnSuccessCallback<BaseBean> {
                    // The description is stored only after success, so a failed request leaves the
                    // next tap toggling the same way.
                    news_like_piv?.contentDescription = if (this) "1" else null
                    showToast(if (this) "收藏成功" else "取消收藏成功")
                    collectionUi(this)
                })
                .execute()
    }

    /**
     * Picks the icon for the collected state, true by default, or the plain like icon when false.
     */
    internal fun collectionUi(isSelected: Boolean = true) {
        news_like_piv?.displayResourceImage(if (isSelected) R.mipmap.quxiaoshoucang_3x else R.mipmap.news_like_icon)

    }

    private fun addComment() {
        // An empty or blank content is rejected here.
        if (StringUtils.isEmpty(comment_pet?.content)) {
            showToast("请输入评论")
            return
        }
        // The current user's info is loaded once and kept in the bar's tag
        if (bar?.tag == null) {
            Http.request(this, ApiConfig.api.userInfo(), UserInfoBean())
                    .showLoading()
                    .onSuccess(OnSuccessCallback<UserInfoBean> {
                        bar?.tag = it?.data?.result
                        // Runs addComment again once the user info is cached, which checks the
                        // input a second time; a null result stops without a message.
                        if (bar?.tag != null) addComment()
                    })
                    .execute()
            return
        }
        Http.request(this, ApiConfig.api.newsComment(), BaseBean())
                .param("id", id)
                .param("comment", comment_pet?.content)
                .showLoading()
                .onSuccess(OnSuccessCallback<BaseBean> {
                    val user = bar?.tag as UserInfoBean.DataBean.ResultBean
                    comment_prv?.adapterSup?.addData(0, NewsDeBean.DataBean.CommentsBean.ListInfoBean().apply {
                        addtime = "刚刚"
                        // The text is read here before setText(null) below clears it, so that
                        // order must be kept.
                        comment = comment_pet.content
                        username= user.username
                        avatars = user.avatars
                    })
                    comment_pet?.setText(null)
                    showToast("评论发表成功")
                    // Scrolls psv so that the top of temp_ptv1, less 2 px, is at the top of the
                    // view.
                    psv?.scrollTo(0, temp_ptv1.top - 2)
                }).execute()
    }

    override fun getShare(pre: Boolean) {
        // Cached share data in the tag skips the request for a real share; pre set to true always
        // fetches, without a login check, and does not share.
        if (!pre && StringUtils.isNotEmpty(transmit_piv?.tag)) {
            toShare()
            return
        }
        Http.request(this, ApiConfig.api.newsShare(), NewsShareBean())
                .setCheckLogin(!pre)
                .param("id", id)
                .onSuccess(OnSuccessCallback<NewsShareBean> {
                    // The converted share data is cached on the tag for later shares.
                    transmit_piv?.tag = it?.covShare()
                    if (!pre) toShare()
                }).execute()
    }

    override fun toShare() {
        // The channel number stored by share picks the target; with no stored channel nothing is
        // shared.
        transmit_piv?.contentDescription?.toString()?.toInt()?.let {
            ShareUtils.shareByType(this, it, transmit_piv?.tag as ExamShareBean.DataBean, null)
        }
    }

    private fun setFontSize(fSize: Float = 0f) {
        // A non-zero size from the event wins over the "jdoe_font_size" preference, which defaults
        // to 20.
        val textSize = if (fSize != 0f) fSize else PrefsUtils.getFloat("jdoe_font_size", 20f)
        // Maps the size to a WebView text zoom percent: 16 gives 100, 20 gives 120, 24 gives 140,
        // and any other size gives 150.
        val fontSize = when (textSize) {
            16f -> 100
            20f -> 120
            24f -> 140
            else -> 150
        }
        pwv?.getWebHelper()?.webView?.settings?.setTextZoom(fontSize)
    }

    companion object {
        /**
         * Opens this screen with the id extra that initData reads.
         */
        fun to(id: String?) = ActivityUtils.startActivity(BundleUtils.bundleOf("id", id), NewsDeAc::class.java)
    }
}
