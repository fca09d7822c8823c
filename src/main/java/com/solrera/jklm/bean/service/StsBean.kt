/*
 * Holds under data a URL and path, a bucket and endpoint, an access key id and secret with a
 * security token, and a list of file names, all nullable.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.BaseBean

class StsBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var url: String? = null
        var path: String? = null
        var accessKeySecret: String? = null
        var bucket: String? = null
        var securityToken: String? = null
        var endpoint: String? = null
        var accessKeyId: String? = null
        var file_name: List<String>? = null
    }
}
