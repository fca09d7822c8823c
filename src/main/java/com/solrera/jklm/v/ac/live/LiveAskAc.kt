package com.solrera.jklm.v.ac.live

import android.os.Bundle
import android.view.View
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.service.CommTypeBean
import com.solrera.jklm.v.cv.Pop
import lib.core.common.util.StringUtils
import lib.base.net.http.Http
import lib.base.net.http.callback.ErrorCallback
import lib.base.net.http.callback.OnSuccessCallback
import app.common.ApiConfig
import win.zwping.code.cview.MenuBar
import win.zwping.code.review.PCardView
import win.zwping.code.review.PEditText

class LiveAskAc : BaseAc() {

    override fun bindLayout(): Int {
        return R.layout.ac_live_ask
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        findViewById<MenuBar>(R.id.major_mb)?.setOnClickListener {
            // The tag stays null until the type list has loaded, so taps before then do nothing.
            if (it?.tag != null) {
                val list = it.tag as List<CommTypeBean.DataBean.ProfessionBean>
                val pickSource = arrayListOf<String>()
                list.forEach { pickSource.add(it.name!!) }
                Pop.WheelPick(this, pickSource, "选择专业", findViewById<MenuBar>(R.id.major_mb)?.getContent(), View.OnClickListener {
                    for (bean in list) {
                        // The wheel reports the chosen text through contentDescription, so
                        // matching is by name; with duplicate names the first bean in the list
                        // wins.
                        if (bean.name == it.contentDescription) {
                            // The selected id is stored in contentDescription; the send handler
                            // reads it from there as profession_id, and an empty value blocks
                            // sending.
                            findViewById<MenuBar>(R.id.major_mb)?.setContentDescription(bean.id)
                            findViewById<MenuBar>(R.id.major_mb)?.setContentTxt(bean.name)
                            // 设置科目
                            findViewById<MenuBar>(R.id.subject_mb)?.tag = bean.direction
                            findViewById<MenuBar>(R.id.subject_mb)?.setContentDescription(null)
                            findViewById<MenuBar>(R.id.subject_mb)?.setContentTxt(null)
                            break
                        }
                    }
                }).showPopupWindow()
            }
        }

        findViewById<MenuBar>(R.id.subject_mb)?.setOnClickListener {
            // The tag is only set once a major has been chosen, so an empty tag means no major
            // yet.
            if (StringUtils.isEmpty(it.tag)) {
                showToast("请先选择专业")
                return@setOnClickListener
            }
            if (it.tag != null) {
                val list = it.tag as List<CommTypeBean.DataBean.ProfessionBean.DirectionBean>
                val pickSource = arrayListOf<String>()
                // Directions whose type is "1" are left out of the wheel, so they can never be
                // picked as the subject.
                list.forEach { if (it.type != "1") pickSource.add(it.name!!) }
                Pop.WheelPick(this, pickSource, "选择科目", findViewById<MenuBar>(R.id.subject_mb)?.getContent(), View.OnClickListener {
                    for (bean in list) {
                        if (bean.name == it.contentDescription) {
                            findViewById<MenuBar>(R.id.subject_mb)?.setContentDescription(bean.id)
                            findViewById<MenuBar>(R.id.subject_mb)?.setContentTxt(bean.name)
                            break
                        }
                    }
                }).showPopupWindow()
            }
        }

        findViewById<PCardView>(R.id.send_ly)?.setOnClickListener {
            if (StringUtils.isEmpty(findViewById<MenuBar>(R.id.major_mb)?.contentDescription)) {
                showToast("请选择专业")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(findViewById<MenuBar>(R.id.subject_mb)?.contentDescription)) {
                showToast("请选择科目")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(findViewById<PEditText>(R.id.content_pet)?.getContent())) {
                showToast("请填写描述")
                return@setOnClickListener
            }
            // Both ids and the description have been checked as non-empty above before the request
            // is built.
            Http.create(this, ApiConfig.Companion.liveAskUrl(), BaseBean()).apply {
                showLoading()
                addParam("profession_id", findViewById<MenuBar>(R.id.major_mb)?.contentDescription?.toString())
                addParam("direction_id", findViewById<MenuBar>(R.id.subject_mb)?.contentDescription?.toString())
                addParam("details", findViewById<PEditText>(R.id.content_pet)?.getContent())
                setSuccessCallback(object : OnSuccessCallback<BaseBean?> {
                    override fun onSuccess(bean: BaseBean?) {
                        showToast("提问成功")
                        // The screen closes only after the server accepts the question; on failure
                        // the user stays and can retry.
                        finish()
                    }
                })
                start()
            }
        }

    }

    override fun doBusiness() {
        // The subject row stays hidden until the type list arrives, and is shown only on success.
        findViewById<MenuBar>(R.id.subject_mb)?.visibility = View.GONE
        Http.create(this, ApiConfig.Companion.commTypeUrl(), CommTypeBean()).apply {
            showLoading()
            setSuccessCallback(object : OnSuccessCallback<CommTypeBean?> {
                override fun onSuccess(bean: CommTypeBean?) {
                    // The major picker reads its choices from the tag
                    findViewById<MenuBar>(R.id.major_mb)?.setTag(bean?.data?.profession)
                    findViewById<MenuBar>(R.id.subject_mb)?.visibility = View.VISIBLE
                }
            })
            setErrorCallback(object : ErrorCallback<CommTypeBean?> {
                override fun onError(bean: CommTypeBean?) {
                    // Without the type list neither picker has choices, so a failed load closes
                    // the screen.
                    finish()
                }
            })
            start()
        }
    }
}
