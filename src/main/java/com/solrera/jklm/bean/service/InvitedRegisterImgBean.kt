/*
 * Keeps a single nullable string directly in data, not a nested object.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.BaseBean

class InvitedRegisterImgBean : BaseBean() {

    var data: String? = null
}
