/*
 * Shared singleton Int holder whose initBean seeds the value with zero.
 */
package app.data

import app.ui.viewmodel.BeanViewModel

object IntLoader : BeanViewModel<Int>() {

    override fun initBean() {
        setBean(0)
    }
}
