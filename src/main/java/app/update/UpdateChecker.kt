package app.update

import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.StringUtils
import win.zwping.update.UpdateAc

object UpdateChecker {
    /**
     * 检查版本更新, 给定必要的参数
     *
     * @param localVersion         本地版本号
     * @param newVersion
     * @param describe             描述
     * @param url
     * @param browserUpdateUrl     浏览器下载的地址
     * @param callback             回调
     */
    fun checkUpdate(localVersion: String?, newVersion: String?, describe: String?,
                    url: String?, browserUpdateUrl: String?, callback: UpdateCallback?) {
        // An empty or null newVersion skips the page and calls normal(). Versions are compared
        // segment by segment, so "1.3.0" beats "1.2.10" and missing segments count as 0.
        if (StringUtils.isNotEmpty(newVersion)
                       // 逐段比较新版本号与本地版本号
                       && compareVersion(newVersion, localVersion) > 0) {
            // 打开更新页面
            ActivityUtils.startActivity(
                    BundleUtils.createBundle(Param("newVersionName", newVersion),
                                             Param("describe", describe),
                                             Param("url", url),
                                             Param("browserUpdateUrl", browserUpdateUrl)),
                    UpdateAc::class.java
                                       )
            // The callback is handed to UpdateAc statically rather than in the bundle.
            UpdateAc.setCallback(callback)
        } else callback?.normal()
    }

    private fun compareVersion(a: String?, b: String?): Int {
        val x = a.orEmpty().split(".")
        val y = b.orEmpty().split(".")
        for (i in 0 until maxOf(x.size, y.size)) {
            val p = x.getOrNull(i)?.filter { it.isDigit() }?.toLongOrNull() ?: 0L
            val q = y.getOrNull(i)?.filter { it.isDigit() }?.toLongOrNull() ?: 0L
            if (p != q) return p.compareTo(q)
        }
        return 0
    }
}
