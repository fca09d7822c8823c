/*
 * A consumer that casts its input to Throwable and logs the message at info level with a fixed
 * prefix.
 */
package com.dramevia.wk.services

import io.reactivex.functions.Consumer
import win.zwping.plib.natives.utils.Log

/**
 * description ： 更新异常处理：打印异常信息
 */
object UpdateErrorLogger : Consumer<Any> {
    override fun accept(o: Any) {
        logUpdateError(o as Throwable)
    }

    private fun logUpdateError(throwable: Throwable) {
        Log.i("视频数据更新：" + throwable.message)
    }
}
