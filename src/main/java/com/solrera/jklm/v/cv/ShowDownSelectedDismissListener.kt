/*
 * On dismiss, rotates the given view from 90 back to 0 degrees over 200 ms.
 */
package com.solrera.jklm.v.cv

import android.view.View

import lib.base.ui.util.AnimUtils

import razerdp.basepopup.BasePopupWindow

/**
 * 下拉选择弹窗关闭时，将 view 转回
 */
class ShowDownSelectedDismissListener(private val view: View) : BasePopupWindow.OnDismissListener() {
    override fun onDismiss() {
        AnimUtils.rotate(view, 90f, 0f, 200)
    }
}
