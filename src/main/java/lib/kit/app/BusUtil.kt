/*
 * Posts go through EventBus.postSticky, so a screen that subscribes after the post still receives
 * the value; unsubscribe only drops the kept value, and listeners stay registered.
 */
package lib.kit.app

import com.blankj.rxbus.RxBus
import lib.common.frame.EventBus

/** EventBus for beans handed to the next screen: post is sticky (kept until removed), unsubscribe removes it. */
object BusUtil {
    @JvmStatic fun post(value: Any?, tag: String) = EventBus.postSticky(value, tag)
    @JvmStatic fun <T> subscribe(owner: Any?, tag: String, callback: RxBus.Callback<T>) = EventBus.subscribe(owner, tag, callback)
    @JvmStatic fun unsubscribe(value: Any?, tag: String) = EventBus.removeSticky(value, tag)
}
