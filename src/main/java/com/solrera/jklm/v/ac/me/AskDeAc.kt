/*
 * Shows one question and its answer. The question id comes from the launching intent, doBusiness
 * fetches the detail once, and the callback fills the question fields. The teacher block is
 * revealed only when the answer has text. Inside that block, two click handlers post to the admire
 * and watch endpoints and then update the same views locally. View tags hold the state between
 * taps: the like count's tag records whether the user has liked, and the follow card's tag holds
 * the teacher id.
 */
package com.solrera.jklm.v.ac.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.ask.AskDeBean
import com.solrera.jklm.v.rv.HeadPiv
import com.solrera.jklm.v.rv.NineImg
import common.frame.http.Http
import lib.core.common.util.DensityUtils as NumberUtils
import lib.core.common.util.StringUtils
import j.a.a.e.ViewSizeUtils
import lib.core.frame.http.callback.OnSuccessCallback
import app.common.ApiConfig
import win.zwping.code.review.PCardView
import win.zwping.code.review.PTextView

/**
 * 提问详情
 */
class AskDeAc : BaseAc() {

    override fun bindLayout(): Int {
        return R.layout.ac_ask_de
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        // Both blocks stay hidden until the response gives something to put in them: images for
        // the grid, answer text for the teacher block.
        ViewSizeUtils.hide(findViewById<ConstraintLayout>(R.id.teacher_ly), findViewById<NineImg>(R.id.nine_img))
    }

    override fun initData(intent: Intent?) {
        super.initData(intent)
        // If the activity was started without an "id" extra, askId stays null.
        askId = intent?.getStringExtra("id")
    }

    /**
     * Question id sent as the "id" parameter of the detail request; set from the intent in
     * initData.
     */
    var askId: String? = null

    override fun doBusiness() {
        Http.request(this, ApiConfig.API.askDetail(), AskDeBean())
                .param("id", askId).success(object : OnSuccessCallback<AskDeBean> {
                    override fun onSuccess(bean: AskDeBean?) {
                        val data = bean?.data ?: return
                        (data.question)?.apply {
                            findViewById<PTextView>(R.id.path_ptv)?.text = goods_title
                            findViewById<PTextView>(R.id.title_ptv1)?.text = title
                            findViewById<PTextView>(R.id.content_ptv)?.text = content
                            findViewById<PTextView>(R.id.author_ptv)?.setFormat(username, addtime)
                            // The image grid is shown only when imgs is non-null. At that point
                            // oss is asserted non-null and passed along with the image list.
                            imgs?.let {
                                findViewById<NineImg>(R.id.nine_img)?.visibility = View.VISIBLE
                                findViewById<NineImg>(R.id.nine_img)?.setData(it, oss!!)
                            }
                        }
                        (data.answer)?.apply {
                            // An empty or null answer content keeps the teacher block hidden and
                            // leaves its handlers unattached.
                            if (!StringUtils.isEmpty(content)) {
                                findViewById<ConstraintLayout>(R.id.teacher_ly)?.visibility = View.VISIBLE
                                findViewById<HeadPiv>(R.id.head_piv)?.displayImage(avatars)
                                findViewById<PTextView>(R.id.teacher_ptv)?.text = username
                                findViewById<PTextView>(R.id.re_time_ptv)?.setFormat(addtime)
                                findViewById<PTextView>(R.id.thumb_num_ptv)?.text = admire.toString()

                                findViewById<PTextView>(R.id.re_content_ptv)?.text = content
                                // The tag mirrors had_admire and is what the click handler reads.
                                // isSelected and the left icon are derived from the same value, so
                                // all three start out in agreement.
                                findViewById<PTextView>(R.id.thumb_num_ptv)?.tag = had_admire
                                findViewById<PTextView>(R.id.thumb_num_ptv)?.isSelected = had_admire == 1
                                findViewById<PTextView>(R.id.thumb_num_ptv)?.setDrawableLeft(if (findViewById<PTextView>(R.id.thumb_num_ptv)?.isSelected == true) R.mipmap.dianzaolanse_3x else R.mipmap.dianzaolanse_nor)
                                findViewById<PTextView>(R.id.thumb_num_ptv)?.setOnClickListener {
                                    // A tag of "1" means already liked, so the request sends mode
                                    // 2 to undo; any other tag sends mode 1 to like. Type 1 is
                                    // sent in both cases.
                                    val isAdd = findViewById<PTextView>(R.id.thumb_num_ptv)?.tag?.toString() == "1"
                                    Http.request(this@AskDeAc, ApiConfig.API.admire(), BaseBean())
                                            .token()
                                            .param("id", id)
                                            .param("type", 1)
                                            .param("mode", if (isAdd) 2 else 1)
                                            .success(object : OnSuccessCallback<BaseBean> {
                                                override fun onSuccess(bean: BaseBean?) {
                                                    // The new count is computed from the text currently
                                                    // shown, not from the response. For example, with
                                                    // "5" shown and the tag at 1, the tap sends mode 2.
                                                    // On success the text becomes "4", the tag 0 and the
                                                    // plain icon returns; tapping again sends mode 1 and
                                                    // restores "5".
                                                    val n = NumberUtils.toInt(findViewById<PTextView>(R.id.thumb_num_ptv)?.text?.toString())
                                                    // isAdd was captured when the tap happened, so the
                                                    // branch follows the state at the time of the
                                                    // request.
                                                    if (isAdd) {
                                                        findViewById<PTextView>(R.id.thumb_num_ptv)?.tag = 0
                                                        findViewById<PTextView>(R.id.thumb_num_ptv)?.text = "${n - 1}"
                                                        findViewById<PTextView>(R.id.thumb_num_ptv)?.isSelected = false
                                                        findViewById<PTextView>(R.id.thumb_num_ptv)?.setDrawableLeft(R.mipmap.dianzaolanse_nor)
                                                    } else {
                                                        findViewById<PTextView>(R.id.thumb_num_ptv)?.tag = 1
                                                        findViewById<PTextView>(R.id.thumb_num_ptv)?.text = "${n + 1}"
                                                        findViewById<PTextView>(R.id.thumb_num_ptv)?.isSelected = true
                                                        findViewById<PTextView>(R.id.thumb_num_ptv)?.setDrawableLeft(R.mipmap.dianzaolanse_3x)
                                                    }
                                                }
                                            })
                                            .submit()
                                }
                                // A had_watch of 1 shows the followed label; any other value shows
                                // the follow label.
                                findViewById<PTextView>(R.id.watch_ptv)?.text = if (had_watch == 1) "已关注" else "关注"
                                /// 关注
                                findViewById<PCardView>(R.id.watch_ly)?.tag = teacher_id
                                // The request sends only the teacher id from the tag and the user
                                // token. The label changes only in the success callback.
                                findViewById<PCardView>(R.id.watch_ly)?.setOnClickListener {
                                    Http.request(this@AskDeAc, ApiConfig.API.watch(), BaseBean())
                                            .param("id", findViewById<PCardView>(R.id.watch_ly)?.tag?.toString())
                                            .token()
                                            .success(object : OnSuccessCallback<BaseBean> {
                                                override fun onSuccess(bean: BaseBean?) {
                                                    // The label toggles between "关注" and "已关注" only on
                                                    // success; any other text becomes "关注".
                                                    if (findViewById<PTextView>(R.id.watch_ptv)?.content == "关注") findViewById<PTextView>(R.id.watch_ptv)?.text = "已关注"
                                                    else findViewById<PTextView>(R.id.watch_ptv)?.text = "关注"
                                                }
                                            })
                                            .execute()
                                }
                            }
                        }
                    }
                }).execute()
    }

}
