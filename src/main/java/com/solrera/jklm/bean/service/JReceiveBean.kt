/*
 * A data class that pairs nullable jump and type strings and compares them by value.
 */
package com.solrera.jklm.bean.service

data class JReceiveBean(
        var jump: String?,
        var type: String?
)
