/*
 * Toggles which coupon is applied to an order. Tapping a card whose use is true clears it and
 * redraws that row. Tapping any other card sets use to true on it and false on every other card,
 * then redraws the whole list.
 */
package com.solrera.jklm.v.cv

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.solrera.jklm.bean.order.OrderInfoBean
import lib.common.core.recycler.adapter.ItemHolder

class UserCouponClick(
    private val card: OrderInfoBean.DataBean.CardBean,
    private val holder: BaseViewHolder,
    private val converter: UserCouponConverter<*>,
    private val itemHolder: ItemHolder<OrderInfoBean.DataBean.CardBean>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (card.use == true) {
            card.use = false
            converter.prv.getAdapterSup()?.notifyItemChanged(holder.adapterPosition)
        } else {
            val adapter = converter.prv.getAdapterSup(OrderInfoBean.DataBean.CardBean())
            // Rows are matched by adapter position, so the adapter's data order must match the
            // displayed order.
            adapter?.data?.forEachIndexed { index, dataBean ->
                dataBean.use = index == holder.adapterPosition
            }
            adapter.notifyDataSetChanged()
        }

    }

}
