/*
 * Expand or collapse callback whose animation is off by default.
 */
package app.listener

interface ExpandFmCallback {
    fun expandFm(expanded: Boolean = true, animate: Boolean = false)
}
