/*
 * Expand or collapse callback, and expandWithDefaults keeps animation on.
 */
package app.listener

interface ExpandCallback {
    fun expand(expanded: Boolean = true, animate: Boolean = true)
    fun expandWithDefaults(expanded: Boolean) = expand(expanded)
}
