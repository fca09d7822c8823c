/*
 * Asks an implementer to switch tab, smoothly by default.
 */
package app.listener

interface TabSwitchCallback {
    fun tabSwitchFm(index: Int, smooth: Boolean = true)
}
