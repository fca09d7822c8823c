package com.solrera.jklm.v.cv

import android.view.View
import app.common.AppHelper
import com.solrera.jklm.bean.BaseBean
import lib.core.common.util.StringUtils
import common.utils.ToastUtils
import lib.common.frame.EventBus
import lib.common.frame.http.Http
import lib.common.frame.http.callback.OnSuccessCallback
import win.zwping.code.review.PEditText
import win.zwping.code.utils.KeyboardUtil

class SendCommentClick(
    private val sendComment: Pop.SendComment,
    private val commentEdit: PEditText,
    private val url: String?,
    private val ratingBar: RatingBar
) : View.OnClickListener {
    override fun onClick(v: View?) {
        KeyboardUtil.hideSoftInput(v)
        // Empty text is checked before login so the hint shows even when logged out.
        if (StringUtils.isEmpty(commentEdit.content)) ToastUtils.show("请尽可能详细描述你的学习过程")
        else if (AppHelper.checkLogin()) {
            val request =
                Http.create(
                    sendComment.context,
                    url,
                    BaseBean()
                )
            // Switches the request to POST before parameters are added.
            request.post()
            request.param("id", sendComment.id)
            request.param("content", commentEdit.content)
            // Mark carries the star count from the bar at the moment of sending.
            request.param("mark", ratingBar.getRating())
            request.success(object : OnSuccessCallback<BaseBean?> {
                override fun onSuccess(bean: BaseBean?) {
                    // The pop closes only on success; on failure it stays open with the text kept.
                    sendComment.dismiss()
                    // Listeners of "courseCommentSuc" reload comments after a post.
                    EventBus.post(1, "courseCommentSuc")
                }

            })
            request.execute()
        } else {
            // Not logged in shows the login pop and sends nothing.
            LoginPop().showPopupWindow()
        }
    }

}
