/*
 * Opens the invite type chooser and loads the image for whichever type tag the user picks.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.view.View

/**
 * 点击选择邀请类型，切换到对应的图片
 */
class InvitedTypeImgClickListener(val img: Pop.InvitedTypeImg, val context: Context) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 弹出邀请类型选择
        Pop.InvitedType(context, View.OnClickListener {
            // Clicks with no view, no tag, or the tag already held in curI are ignored, so getImg
            // is not called again for the image already shown.
            if (it == null || it.tag == null || it.tag.toString() == img.curI) return@OnClickListener
            img.getImg(it.tag.toString())
        }, true)
                .showPopupWindow()
    }
}
