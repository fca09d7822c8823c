/*
 * Singleton holding user info. initBean seeds empty data and result objects, so chained reads
 * reach a non-null result before any load.
 */
package app.data.user

import app.ui.viewmodel.BeanViewModel
import com.solrera.jklm.bean.me.UserInfoBean

/**
 *  用户信息的Loader
 */
object UserInfoLoader : BeanViewModel<UserInfoBean>() {

    override fun initBean() {
        val bean = UserInfoBean()
        val data = UserInfoBean.DataBean()
        data.result = UserInfoBean.DataBean.ResultBean()
        bean.data = data
        setBean(bean)
    }
}
