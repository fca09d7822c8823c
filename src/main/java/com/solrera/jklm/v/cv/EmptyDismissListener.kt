/*
 * Lets callers pass a popup dismiss listener that has no dismiss behavior.
 */
package com.solrera.jklm.v.cv

import razerdp.basepopup.BasePopupWindow

/**
 *  关闭时不做处理
 */
class EmptyDismissListener : BasePopupWindow.OnDismissListener() {
    override fun onDismiss() {
    }
}
