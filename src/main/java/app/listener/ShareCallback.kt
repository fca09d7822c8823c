/*
 * Share callback in which type defaults to "-1" and content to null.
 */
package app.listener

interface ShareCallback {
    fun getShare(share: Boolean = true, type: String = "-1", content: String? = null)
}
