/*
 * Receives an update check's outcome: continue normally or finish the app.
 */
package app.update

interface UpdateCallback {
    // 正常
    fun normal()

    fun finishApp()
}
