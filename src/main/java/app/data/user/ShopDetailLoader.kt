package app.data.user

import app.ui.viewmodel.BeanViewModel
import com.solrera.jklm.bean.integral.ShopDeBean

/**
 *  积分商品的Loader
 */
object ShopDetailLoader : BeanViewModel<ShopDeBean>() {

}
