/*
 * Base activity that runs a fixed startup order and lazily builds a shared status-bar helper and a
 * loading dialog. onCreate reads the intent, sets the layout, then calls initView and doBusiness.
 */
package com.dramevia.wk.base

import android.content.Intent
import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.dramevia.wk.R
import com.timmy.tdialog.TDialog
import win.zwping.plib.basis.mvp.BaseMvpActivity
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView

abstract class BaseAc<V : BaseView?, P : BasePresenter<V>?> : BaseMvpActivity<V, P>() {
    override fun finish() {
        // While isChangeUi is false, calls to finish are ignored.
        if (isChangeUi) super.finish()
    }

    protected abstract fun bindLayout(): Int

    protected abstract fun initView()

    protected abstract fun doBusiness()

    abstract fun initIntentParameter(i: Intent?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Intent parameters are read before the layout exists, so initView and doBusiness can rely
        // on them.
        initIntentParameter(intent)
        setContentView(bindLayout())
        initView()
        doBusiness()
    }

    private var mImmersionBar: ImmersionBar? = null
    fun getImBar(): ImmersionBar {
        // Built on first access with dark status-bar text; the imBar property and imBar() both
        // return this one instance.
        if (mImmersionBar == null) mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(true)
        return mImmersionBar!!
    }
    val imBar: ImmersionBar @JvmName("imBarProperty") get() = getImBar()
    fun imBar(): ImmersionBar = getImBar()

    override fun onDestroy() {
        super.onDestroy()
        // Only destroyed if getImBar was ever called.
        mImmersionBar?.destroy()
    }

    private var loadingDialog: TDialog? = null
    override fun showProLoading() {
        if (loadingDialog == null) {
            // Built once and reused; 260 by 260 and not cancelable by the user.
            loadingDialog = TDialog.Builder(supportFragmentManager)
                    .setLayoutRes(R.layout.dialog_loading)
                    .setWidth(260)
                    .setHeight(260)
                    .setCancelable(false)
                    .create()
        }
        // Only show the dialog when it is not already attached to a fragment manager
        if (isChangeUi && !loadingDialog!!.isAdded && loadingDialog!!.fragmentManager == null) loadingDialog!!.show()
    }

    override fun hideProLoading() {
        // Dismissing with state loss allowed avoids a failure when called after the activity state
        // is saved.
        if (isChangeUi && loadingDialog?.dialog != null && loadingDialog!!.dialog!!.isShowing) loadingDialog!!.dismissAllowingStateLoss()
    }
}
