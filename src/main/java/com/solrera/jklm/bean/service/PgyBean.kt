/*
 * Extends nothing and keeps its own code and message. Its data carries a buildKey and a list of
 * other builds, each with version, creation time, identifier, key, name and update notes.
 */
package com.solrera.jklm.bean.service

class PgyBean {
    var code = 0
    var message: String? = null
    var data: DataBean? = null

    class DataBean {
        var buildKey: String? = null
        var otherApps: List<OtherAppsBean>? = null
        class OtherAppsBean {
            var buildBuildVersion: String? = null
            var buildVersion: String? = null
            var buildCreated: String? = null
            var buildIdentifier: String? = null
            var buildKey: String? = null
            var buildName: String? = null
            var buildUpdateDescription: String? = null
        }
    }
}
