/*
 * Extends the library page-state layout with its own loading layout and drives the LoadingAnim
 * inside it. showLoading starts the animation, and every other state change stops it before
 * delegating to the base class.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import com.solrera.jklm.R

class SwitchPageStateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : win.zwping.code.cview.SwitchPageStateLayout(context, attrs, defStyleAttr) {
    init {
        setLoadingResId(R.layout.child_page_state_loading_layout1)
    }

    /**
     * Looked up lazily under loading_piv in loadingView and then cached; while loadingView or that
     * view is missing it stays null, the lookup is retried on the next call, and start or stop
     * does nothing.
     */
    var anim: LoadingAnim? = null
    private fun start() {
        anim ?: run {
            anim = loadingView?.findViewById(R.id.loading_piv)
        }
        anim?.start()
    }

    private fun stop() {
        anim ?: run {
            anim = loadingView?.findViewById(R.id.loading_piv)
        }
        anim?.stop()
    }

    override fun showContent(): win.zwping.code.cview.SwitchPageStateLayout {
        stop()
        return super.showContent()
    }

    override fun showCusView(): win.zwping.code.cview.SwitchPageStateLayout {
        stop()
        return super.showCusView()
    }

    override fun showEmpty(): win.zwping.code.cview.SwitchPageStateLayout {
        stop()
        return super.showEmpty()
    }

    override fun showError(): win.zwping.code.cview.SwitchPageStateLayout {
        stop()
        return super.showError()
    }

    override fun showErrorOfSmart(): win.zwping.code.cview.SwitchPageStateLayout {
        stop()
        return super.showErrorOfSmart()
    }

    override fun showLoading(): win.zwping.code.cview.SwitchPageStateLayout {
        start()
        return super.showLoading()
    }

    override fun showNetErrorWork(): win.zwping.code.cview.SwitchPageStateLayout {
        stop()
        return super.showNetErrorWork()
    }
}
