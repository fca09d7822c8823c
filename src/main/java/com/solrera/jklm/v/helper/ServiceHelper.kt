/*
 * Holds two callback contracts: path-taking operations and a common-type fetch whose login bean
 * defaults to null.
 */
package com.solrera.jklm.v.helper

import com.solrera.jklm.bean.login.LoginBean

class ServiceHelper {
    interface Sts {
        fun luban(path: String)
        fun sts(path: String)
    }

    interface Comm {
        fun getCommType(bean: LoginBean.DataBean? = null)
    }
}
