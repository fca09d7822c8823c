/*
 * Posts the comment popup's id, text and rating to url each time the event it listens for arrives,
 * ignoring the event's Int data. Unlike the click handler, it checks neither for empty text nor
 * for login. It closes the popup on error as well as on success, but posts courseCommentSuc only
 * on success.
 */
package com.solrera.jklm.v.cv

import com.solrera.jklm.bean.BaseBean
import lib.common.frame.EventBus
import app.ui.listener.EventListener
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import win.zwping.code.review.PEditText

class SendCommentSubmit<B>(
    private val sendComment: Pop.SendComment,
    private val url: String?,
    private val commentEdit: PEditText,
    private val ratingBar: RatingBar
) : EventListener<Int> {
    override fun onEvent(data: Int) {
        val request =
            Http.create(sendComment, url, BaseBean())
        request.post()
        request.param("id", sendComment.id)
        request.param("content", commentEdit.content)
        request.param("mark", ratingBar.getRating())
        request.success(object : OnSuccessCallback<BaseBean?> {
            override fun onSuccess(bean: BaseBean?) {
                sendComment.dismiss()
                EventBus.post(1, "courseCommentSuc")
            }

        })
        request.error(object : ErrorCallback<BaseBean?> {
            override fun onError(bean: BaseBean?) {
                sendComment.dismiss()
            }

        })
        request.execute()
    }

}
