/*
 * Binds a coupon card bean into a list row: amount, title, validity range joined by "-", a checked
 * state and a formatted spend condition. It then attaches a UserCouponClick that receives the
 * item, helper, this converter and the holder.
 */
package com.solrera.jklm.v.cv

import com.dramevia.wk.R
import com.solrera.jklm.bean.order.OrderInfoBean
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

class UserCouponConverter<T>(
    val prv: PRecyclerView
) : ItemConverter<OrderInfoBean.DataBean.CardBean> {

    override fun convert(itemHolder: ItemHolder<OrderInfoBean.DataBean.CardBean>) {
        // A missing helper or item returns early, leaving the row unbound and without a click
        // listener.
        val helper = itemHolder.helper ?: return
        val item = itemHolder.item ?: return
        helper.setText(R.id.coin_ptv, item.cut_money.toString())
            .setText(R.id.title_ptv, item.title)
            .setText(R.id.time_ptv, item.valid_start_cn + "-" + item.valid_end_cn)
        val check_ptv = helper.getView<PTextView?>(R.id.check_ptv)
        // A null use counts as unchecked.
        check_ptv?.isSelected = item.use == true
        helper.getView<PTextView>(com.solrera.jklm.R.id.condition_ptv).setFormat(item.need_money)
        helper.itemView.setOnClickListener(UserCouponClick(item, helper, this, itemHolder))
    }
}
