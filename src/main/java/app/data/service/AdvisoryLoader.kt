package app.data.service

import app.ui.viewmodel.BeanViewModel
import com.solrera.jklm.bean.service.AdvisoryBean

/**
 *  咨询的Loader
 */
object AdvisoryLoader : BeanViewModel<AdvisoryBean>() {

}
