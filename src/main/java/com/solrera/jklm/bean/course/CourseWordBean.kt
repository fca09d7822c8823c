/*
 * Carries a course's file list and a have count. Each of the three levels is Serializable, so the
 * whole object graph can go through Java serialization; a type added under it must be Serializable
 * too.
 */
package com.solrera.jklm.bean.course

import com.solrera.jklm.bean.BaseBean
import java.io.Serializable

/**
 * Serializable is declared here, on DataBean and on ListInfoBean.
 */
class CourseWordBean : BaseBean(), Serializable {

    var data: DataBean? = null

    class DataBean : Serializable {
        var have: Int = 0
        var list_info: List<ListInfoBean>? = null

        class ListInfoBean : Serializable {
            var id: String? = null
            var output: String? = null
            var src: String? = null
            var file_type: String? = null
            var file_name: String? = null
            var addtime: String? = null
            var file_size: String? = null
            var url: String? = null
        }
    }
}
