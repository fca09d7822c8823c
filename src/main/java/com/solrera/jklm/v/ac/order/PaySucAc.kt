/*
 * Shows the result of a paid order: it reads the launch extras, fetches the order by its number
 * and fills in the amount, number and time rows. It then points the action button at the bought
 * item. initData runs before initView and doBusiness, which both rely on `type` and `originOfList`
 * being set. Every time the screen is destroyed it posts two EventBus events for other screens to
 * react to.
 */
package com.solrera.jklm.v.ac.order

import android.content.Intent
import android.os.Bundle
import app.common.ApiConfig
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.order.GetOrderInfoBean
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.ac.exam.StudyAc
import com.solrera.jklm.v.ac.live.LiveDeAc
import kotlinx.android.synthetic.main.ac_pay_suc.*
import lib.common.frame.EventBus
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback

class PaySucAc : BaseAc() {
    /**
     * This is nullable because it is read through `intent?`, so it is null when there is no
     * intent; only `true` opens a detail screen.
     */
    var originOfList: Boolean? = false
    var type = 1

    override fun initData(intent: Intent?) {
        super.initData(intent)
        originOfList = intent?.getBooleanExtra("originOfList", false)
        // This falls back to 1 whether the extra is missing or the intent is null. 1 opens course
        // detail, 2 opens live detail, 3 opens StudyAc, and any other value just finishes.
        type = intent?.getIntExtra("type", 1) ?: 1
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        // Type 3 gets the exam label; every other type, including the default 1, gets the study
        // label.
        study_ptv?.text = if (type == 3) "立即考试" else "立即学习"
    }

    override fun doBusiness() {
        Http.request(this, ApiConfig.orderInfo(), GetOrderInfoBean()).apply {
            // The "num" extra is the order number, sent to the server as order_num.
            addParam("order_num", intent?.getStringExtra("num"))
            showLoading()
            setCallback(object : OnSuccessCallback<GetOrderInfoBean> {
                override fun onSuccess(bean: GetOrderInfoBean?) {
                    // A null bean or null data leaves the rows blank and the button with no
                    // listener, so a tap does nothing.
                    bean ?: return
                    val data = bean.data ?: return
                    money_mb?.setContentTxt(data.due_amount)
                    number_mb?.setContentTxt(data.order_num)
                    time_mb?.setContentTxt(data.created_time_cn)
                    // The listener is attached only once the order has loaded, because it needs
                    // goods_id and goods_name from the response.
                    study_ptv?.setOnClickListener {
                        if (originOfList == true) {
                            when (type) {
                                // The cover comes from the launch intent, not from the order
                                // response.
                                1 -> CourseDeAc.to(this@PaySucAc, null, data.goods_id, intent?.getStringExtra("cover"), data.goods_name)
                                2 -> LiveDeAc.to(this@PaySucAc, null, data.goods_id, intent?.getStringExtra("cover"), data.goods_name)
                                3 -> StudyAc.toAc()
                            }
                        }
                        // finish() runs whether or not a screen was opened; with originOfList
                        // false, a tap only closes this screen.
                        finish()
                    }
                }
            })
            execute()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both events go out on every destroy, whether the user left by the button or by back.
        EventBus.post(1, "promptlyStudy")
        EventBus.post(1, "paySucRefresh")
    }

    override fun bindLayout(): Int = R.layout.ac_pay_suc
}
