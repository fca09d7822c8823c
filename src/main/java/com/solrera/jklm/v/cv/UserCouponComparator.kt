/*
 * Compares coupon cards by use alone, with null counted as false. The flags are negated because
 * false sorts below true. Items of any other type throw on the cast.
 */
package com.solrera.jklm.v.cv

import com.solrera.jklm.bean.order.OrderInfoBean
import java.util.Comparator

// Cards in use sort before the others
class UserCouponComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(!((o1 as OrderInfoBean.DataBean.CardBean).use ?: false), !((o2 as OrderInfoBean.DataBean.CardBean).use ?: false))
    }

}
