/*
 * Screens that share an item implement getShare; toShare does nothing unless a screen overrides
 * it.
 */
package app.listener

/** A screen that shares its item: getShare(pre) fetches the share data (pre = only preload), toShare() opens sharing. */
interface ShareListener {
    fun getShare(pre: Boolean = true)
    fun toShare() {}
}
