/*
 * Sets a label to a text matching the chosen star rating from 1 to 5. Any other value leaves the
 * label as it was.
 */
package com.solrera.jklm.v.cv

import win.zwping.code.review.PTextView

class SendCommentRatingListener(private val ratingState: PTextView) : RatingBar.OnRatingLis {
    override fun onRating(rating: Int) {
        when (rating) {
            1 -> ratingState.text = "非常差"
            2 -> ratingState.text = "不满意"
            3 -> ratingState.text = "很一般"
            4 -> ratingState.text = "还可以"
            5 -> ratingState.text = "非常棒"
        }
    }

}
