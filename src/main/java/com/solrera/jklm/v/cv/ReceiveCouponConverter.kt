package com.solrera.jklm.v.cv

import android.content.Context
import android.view.View
import app.common.ApiConfig
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.R
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.course.CourseDeBean
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import lib.common.frame.EventBus
import lib.common.frame.http.Http
import lib.common.frame.http.callback.OnSuccessCallback
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

class ReceiveCouponConverter<T>(private val context: Context?, private val prv: PRecyclerView) :
    ItemConverter<CourseDeBean.DataBean.CardBean?> {
    override fun convert(itemHolder: ItemHolder<CourseDeBean.DataBean.CardBean?>) {
        itemHolder.helper?.also { holder ->
            itemHolder.item?.also { bean ->
                holder.setText(R.id.coin_ptv, bean.cut_money)
                    .setText(R.id.title_ptv, bean.title)
                    .setText(R.id.time_ptv, "${bean.valid_start_cn}-${bean.valid_end_cn}")
                    .setText(R.id.receive_ptv, if (bean.is_have == 0) "领取" else "已领取")
                    .setEnabled(R.id.receive_ptv, bean.is_have == 0)
                    .setEnabled(R.id.receive_ly, bean.is_have == 0)
                holder.getView<PTextView>(com.solrera.jklm.R.id.condition_ptv).setFormat(bean.need_money)
                // The click handler captures this bean and holder, so a rebind replaces it with
                // the current item.
                holder.getView<View>(R.id.receive_ly)?.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        val request = Http.create(context, ApiConfig.getTakeCard(), BaseBean())
                        request.param("id", bean.id)
                        request.success(object : OnSuccessCallback<BaseBean> {
                            override fun onSuccess(result: BaseBean?) {
                                // The bean is marked locally on success rather than reloading the
                                // list.
                                bean.is_have = 1
                                // Position is read when the response arrives, so it reflects any
                                // moves since the click.
                                prv.getAdapterSup()?.notifyItemChanged(holder.adapterPosition)
                                // Posts 1 while any coupon is still unreceived, otherwise 0
                                val hasUnreceived = prv.getAdapterSup(CourseDeBean.DataBean.CardBean()).data
                                    .any { it.is_have == 0 }
                                // Listeners of "receiveCouponSuc" get 0 once every coupon in the
                                // list is received.
                                EventBus.post(if (hasUnreceived) 1 else 0, "receiveCouponSuc")
                            }

                        })
                        request.execute()
                    }

                })
            }
        }
    }


}
