/*
 * Edits the shipping address held in ShopDetailLoader. While observing, it fills the name, phone,
 * "province-city" and street fields from any cached address. The Bar menu click validates the
 * fields, then passes save a callback that copies them back into the cached data and closes the
 * screen. The city field opens Pop.Citys, seeded with getStr's parts, which writes the picked tag
 * back as the new "province-city" text. The observer, save and getStr all rely on that single-dash
 * format.
 */
package com.solrera.jklm.v.ac.me

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.data.user.ShopDetailLoader
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.integral.ShopDeBean
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.cv.Pop
import lib.frame.code.callback.Callback
import lib.base.code.utils.PhoneUtils
import lib.core.common.util.StringUtils
import win.zwping.code.cview.MenuBar
import win.zwping.code.review.PEditText
import win.zwping.code.utils.KeyboardUtil

/**
 * 描述：新增地址
 **/
class EditAddAc : BaseAc() {
    override fun bindLayout(): Int {
        return R.layout.ac_edit_add
    }

    /**
     * There is no separate load; the form is filled by the ShopDetailLoader observer in initView.
     */
    override fun doBusiness() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        // Fields are filled only when the data carries an address. The city field becomes prov +
        // "-" + city, so prov "A" and city "B" show "A-B". It is left blank when city is empty.
        ShopDetailLoader.observe(this, Observer<ShopDeBean> { rData: ShopDeBean? ->
            if (null != rData?.data?.address) {
                val address = rData.data!!.address!!
                findViewById<MenuBar>(R.id.name_mb)?.setContentTxt(rData.data?.address?.name)
                findViewById<MenuBar>(R.id.tel_mb)?.setContentTxt(rData.data?.address?.phone)
                findViewById<MenuBar>(R.id.city_mb)?.setContentTxt(if (StringUtils.isEmpty(address.city)) "" else rData.data?.address?.prov + "-" + rData.data?.address?.city)
                findViewById<PEditText>(R.id.add_pet)?.setText(address.addr)
            }
        })
        findViewById<Bar>(R.id.bar)?.setMenuClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // All four fields must pass their own checks before anything is saved. The phone
                // must then also pass PhoneUtils.isMobile, or a toast is shown and nothing
                // happens.
                if (!(findViewById<MenuBar>(R.id.name_mb)!!.contentRegex
                                && findViewById<MenuBar>(R.id.tel_mb)!!.contentRegex
                                && findViewById<MenuBar>(R.id.city_mb)!!.contentRegex
                                && findViewById<PEditText>(R.id.add_pet)!!.defCommRegex)) return
                if (!PhoneUtils.isMobile(findViewById<MenuBar>(R.id.tel_mb)!!.getContent())) {
                    this@EditAddAc.showToast("请输入正确的手机号")
                    return
                }
                // The save callback writes into the cached address, creating one first when none
                // exists yet.
                ShopDetailLoader.save(Callback<ShopDeBean> { rData: ShopDeBean? ->
                    if (null != rData?.data) {
                        if (null == rData!!.data!!.address) rData.data!!.address = ShopDeBean.DataBean.AddressBean()
                        val address: ShopDeBean.DataBean.AddressBean = rData.data!!.address!!
                        address.name = findViewById<MenuBar>(R.id.name_mb)?.getContent()!!
                        address.phone = findViewById<MenuBar>(R.id.tel_mb)?.getContent()
                        // The city field text is split at "-", so "A-B" gives prov "A" and city
                        // "B".
                        address.prov = findViewById<MenuBar>(R.id.city_mb)!!.getContent().split("-")[0]
                        address.city = findViewById<MenuBar>(R.id.city_mb)!!.getContent().split("-")[1]
                        address.addr = findViewById<PEditText>(R.id.add_pet)?.getContent()
                    }
                })
                // finish is called right after the callback is handed to save, not inside the
                // callback.
                finish()
            }
        })
        findViewById<MenuBar>(R.id.city_mb)?.setOnClickListener { v ->
            KeyboardUtil.hideSoftInput(this)
            // The picker receives the current province and city, both null while the field is
            // empty. The view passed to the click listener carries the chosen "province-city" text
            // as its tag.
            Pop.Citys(this, getStr(), getStr(false),
                View.OnClickListener { m -> m?.tag?.toString()?.let { findViewById<MenuBar>(R.id.city_mb)?.setContentTxt(it) } })
                .showPopupWindow()
        }
    }

    // 地区内容格式为"省-市"，prov 为 true 时取省份，否则取城市
    fun getStr(prov: Boolean = true): String? {
        // With an empty city field both parts are null, which is what the picker gets before any
        // city is chosen.
        if (StringUtils.isEmpty(findViewById<MenuBar>(R.id.city_mb)?.getContent())) return null
        val arr = findViewById<MenuBar>(R.id.city_mb)?.getContent()?.split("-")
        return if (StringUtils.isEmpty(arr)) null
        else arr!![if (prov) 0 else 1]
    }
}
