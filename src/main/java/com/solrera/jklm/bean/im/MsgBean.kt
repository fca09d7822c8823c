/*
 * Single chat message with sender, type, time and a Long count; every field defaults to null or 0.
 */
package com.solrera.jklm.bean.im

class MsgBean {

    var client_id: String? = null
    var message: String? = null
    var time: String? = null
    var type: String? = null
    var username: String? = null
    var uid: String? = null
    var image: String? = null
    var num: Long = 0
}
