package app.data.service

import app.ui.viewmodel.BeanViewModel
import com.solrera.jklm.bean.service.AdvisoryBean

/**
 *  咨询的Loader
 */
object AdvisoryLoader : BeanViewModel<AdvisoryBean>() {

    // The customer-service info last loaded (PreService or AdvisoryHelper), null before any.
    fun getCache(): AdvisoryBean? = value
    fun saveCache(bean: AdvisoryBean?) = setBean(bean)
    fun save(bean: AdvisoryBean?) = setBean(bean)
}
