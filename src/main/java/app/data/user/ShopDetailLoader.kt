package app.data.user

import app.ui.viewmodel.BeanViewModel
import com.solrera.jklm.bean.integral.ShopDeBean
import lib.frame.code.callback.Callback

/**
 *  积分商品的Loader
 */
object ShopDetailLoader : BeanViewModel<ShopDeBean>() {

    // callback() under the name EditAddAc calls: the edit is applied to the kept detail and republished
    fun save(cb: Callback<ShopDeBean>) = callback(cb)
}
