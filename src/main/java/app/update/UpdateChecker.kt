package app.update

import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.DensityUtils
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
        // An empty or null newVersion skips the page and calls normal(). Dots are stripped before
        // parsing, so "1.2.10" becomes 1210 and beats "1.3.0" at 130; segment counts must line up.
        if (StringUtils.isNotEmpty(newVersion)
                       // 去掉点号后比较新版本号与本地版本号
                       && DensityUtils.parseVersion(newVersion?.replace(".", ""))
                       > DensityUtils.parseVersion(localVersion?.replace(".", ""))) {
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
}
