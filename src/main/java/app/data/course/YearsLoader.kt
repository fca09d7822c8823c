/*
 * Shared singleton holding a YearsBean, also reachable through the instance property.
 */
package app.data.course

import app.ui.viewmodel.BeanViewModel
import com.solrera.jklm.bean.course.YearsBean

object YearsLoader : BeanViewModel<YearsBean>() {

    val instance: YearsLoader get() = this

}
