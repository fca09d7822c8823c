/*
 * A click handler that starts a type-1 share of the exam bean; the callback passed to ShareUtils
 * dismisses the buy popup and then calls listener with a null view.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.view.View

import app.helper.ShareUtils

import com.solrera.jklm.bean.exam.ExamShareBean

class ExamShareAndBuyListener(val buy: Pop.ExamShareAndBuy, val context: Context?, val bean: ExamShareBean.DataBean?, val listener: View.OnClickListener) : View.OnClickListener {

    override fun onClick(v: View?) {
        ShareUtils.shareByType(context, 1, bean, View.OnClickListener {
            buy.dismiss()
            listener.onClick(null)
        })
    }
}
