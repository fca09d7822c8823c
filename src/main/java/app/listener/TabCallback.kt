/*
 * Tab selection callback whose default implementation ignores the index.
 */
package app.listener

interface TabCallback {
    fun tabSelected(index: Int) {
    }
}
