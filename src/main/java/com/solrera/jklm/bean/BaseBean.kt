/*
 * Base class for the response beans, holding a numeric code and optional info text, on top of
 * RequestParam.
 */
package com.solrera.jklm.bean

import base.lib.http.entity.RequestParam

open class BaseBean : RequestParam() {
    var code = 0
    var info: String? = null
}
