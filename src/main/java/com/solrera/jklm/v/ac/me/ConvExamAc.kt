/*
 * Redeems a course code. Tapping login_ly hides the keyboard and calls convExam, which sends the
 * text of conv_code_pet as "code" to the convExam endpoint with a loading message. On success it
 * shows a CommPop listing the returned course names and their validity, then clears the input.
 */
package com.solrera.jklm.v.ac.me

import android.os.Bundle
import app.common.ApiConfig
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.service.ConvExamBean
import common.frame.http.Http
import common.frame.http.RequestBuilder
import lib.core.frame.http.callback.OnSuccessCallback
import j.a.a.e.ViewSizeUtils
import win.zwping.code.review.PCardView
import win.zwping.code.review.PEditText
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView
import win.zwping.code.utils.KeyboardUtil
import win.zwping.frame.comm.CommPop

/**
 * 描述：课程核销
 **/
class ConvExamAc :BaseAc(){

    override fun bindLayout(): Int {
        return R.layout.ac_conv_exam
    }

    /**
     * The keyboard is hidden before the request starts, so it does not cover the loading message
     * or the popup.
     */
    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        setAutoHideKB()
        val loginLy = findViewById<PCardView>(R.id.login_ly)
        loginLy?.setOnClickListener { v->
            KeyboardUtil.hideSoftInput(this)
            convExam()
        }
    }



    private fun convExam(){
        val http = Http.create(this, ApiConfig.instance.convExamUrl(), ConvExamBean())
        http.loadingText("正在核销...")
        // The filter returns the code field's defCommRegex result to the request builder. The code
        // param is then read again from the same field.
        http.filter(RequestBuilder.Filter { findViewById<PEditText>(R.id.conv_code_pet)!!.defCommRegex })
            .param("code",findViewById<PEditText>(R.id.conv_code_pet)?.content)
            .success(object: OnSuccessCallback<ConvExamBean> {
                override fun onSuccess(bean: ConvExamBean?) {
                    // The popup body is inflated from child_conv_exam_suc. Each list_info entry
                    // becomes one row in prv, shown as "·" followed by its name.
                    val cv = ViewSizeUtils.inflate(this@ConvExamAc, R.layout.child_conv_exam_suc)
                    cv.findViewById<PRecyclerView>(com.dramevia.wk.R.id.prv)?.setAdapterSup(ConvExamBean.DataBean.ListInfoBean()) {
                        it.helper?.setText(
                            R.id.ptv,
                            "·" + it.item?.name
                        )
                    }?.setNewData(bean?.data?.list_info)
                    // A validity of 0 means the course never expires and shows "永久有效". Any other
                    // number is shown as days, so 30 gives "课程有效期：30天".
                    cv.findViewById<PTextView>(com.dramevia.wk.R.id.validity_ptv)?.text = "课程有效期：${bean?.data?.validity.let { num -> if (num == 0) "永久有效" else "${num}天" }}"
                    // Only a confirm button remains on the popup, and it just dismisses it.
                    val pop = CommPop(this@ConvExamAc)
                    pop.title("兑换成功")
                            .hideCancel().hideClose()
                            .customView(cv)
                            .confirmText("我知道了")
                            .confirmListener { p, s -> p.dismiss() }
                            .showPop()
                    // The field is cleared only in the success path, so after a failed request the
                    // typed code stays.
                    findViewById<PEditText>(R.id.conv_code_pet)?.setText(null)
                }
            })
            .send()
    }

    /**
     * Nothing loads when the screen opens; all work starts from the tap.
     */
    override fun doBusiness() {
    }

}
