package lib.kit.app

import lib.common.frame.EventBus

/** EventBus for beans handed to the next screen: post is sticky (kept until removed), unsubscribe removes it. */
object BusUtil {
    @JvmStatic fun post(value: Any?, tag: String) = EventBus.postSticky(value, tag)
    @JvmStatic fun unsubscribe(value: Any?, tag: String) = EventBus.removeSticky(value, tag)
}
