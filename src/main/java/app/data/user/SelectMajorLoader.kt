/*
 * Singleton holding the chosen major. initBean seeds an empty area inside fresh data, so curArea
 * and getData return objects until the value is replaced.
 */
package app.data.user

import app.ui.viewmodel.BeanViewModel
import com.solrera.jklm.bean.main.SelectMajorBean
import com.solrera.jklm.bean.service.CommTypeBean

/**
 *  选择的专业的Loader
 */
object SelectMajorLoader : BeanViewModel<SelectMajorBean>() {

    override fun initBean() {
        val bean = SelectMajorBean()
        val data = SelectMajorBean.DataBean()
        data.curAreaBean = CommTypeBean.DataBean.AreaBean()
        bean.data = data
        setBean(bean)
    }

    /**
     * Null when value or its data is null.
     */
    val curArea : CommTypeBean.DataBean.AreaBean?
        get() = value?.data?.curAreaBean

    fun current(): SelectMajorLoader = this

    fun getData(): SelectMajorBean.DataBean? = value?.data
}
