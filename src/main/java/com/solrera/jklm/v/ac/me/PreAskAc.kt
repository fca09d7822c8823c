/*
 * Lets the user pick a major, then a subject, then a purchased course, and opens AskAc for that
 * course. Each level keeps its choices in the tag of the next card view, and the chosen id in the
 * contentDescription of that level's text view. doBusiness loads the majors into the major card's
 * tag. Picking a major stores its subjects and clears the later levels. Picking a subject fetches
 * the purchased courses through getCourse. Any "askSuc" event closes the screen.
 */
package com.solrera.jklm.v.ac.me

import android.os.Bundle
import android.view.View

import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.ask.MyBuyCourseBean
import com.solrera.jklm.bean.service.CommTypeBean
import com.solrera.jklm.v.ac.course.AskAc
import com.solrera.jklm.v.cv.Pop

import app.common.ApiConfig

import lib.core.frame.http.callback.ErrorCallback
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.StringUtils
import lib.common.frame.EventBus
import app.ui.listener.EventListener

import win.zwping.code.review.PCardView
import win.zwping.code.review.PTextView

class PreAskAc : BaseAc() {

    override fun bindLayout(): Int {
        return R.layout.ac_pre_ask
    }

    override fun initView(bundle: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()

        // The course text view's contentDescription holds the goods_id set by the course picker,
        // not the shown title, so an empty value means no course has been chosen yet.
        findViewById<PCardView>(R.id.next_ly)?.setOnClickListener {
            val id = findViewById<PTextView>(R.id.course_ptv)?.contentDescription?.toString()
            if (StringUtils.isAllEmpty(id)) {
                showToast("请选择需要提问的课程")
            } else {
                ActivityUtils.startActivity(BundleUtils.of(Param("id", id)), AskAc::class.java)
            }
        }
        // The major card's tag stays null until getProfessionList succeeds, so taps before then do
        // nothing.
        findViewById<PCardView>(R.id.major_ly)?.setOnClickListener { view ->
            if (!StringUtils.isEmpty(view.tag)) {
                val list = (view.tag as List<CommTypeBean.DataBean.ProfessionBean>)
                val ms = mutableListOf<String>()
                list.forEach {
                    ms.add(it.name!!)
                }
                Pop.WheelPick(this, ms, findViewById<PTextView>(R.id.major_ptv)?.hint,
                        findViewById<PTextView>(R.id.major_ptv)?.content,
                        View.OnClickListener { view1 ->
                            for (profession in list) {
                                // The picker reports the chosen label through the clicked view's
                                // contentDescription. Matching is by name, so with duplicate names
                                // the first entry wins.
                                if (profession.name == view1.contentDescription/*用作选择的标记*/) {
                                    findViewById<PTextView>(R.id.major_ptv)?.contentDescription = profession.id
                                    findViewById<PTextView>(R.id.major_ptv)?.text = view1.contentDescription

                                    // Choosing a major hands its direction list to the subject
                                    // card and clears both subject and course. Because the course
                                    // card's tag becomes null, the course picker will again ask
                                    // for a subject first.
                                    findViewById<PCardView>(R.id.subject_ly)?.tag = profession.direction
                                    findViewById<PTextView>(R.id.subject_ptv)?.text = null
                                    findViewById<PTextView>(R.id.subject_ptv)?.contentDescription = null

                                    findViewById<PCardView>(R.id.course_ly)?.tag = null
                                    findViewById<PTextView>(R.id.course_ptv)?.text = null
                                    findViewById<PTextView>(R.id.course_ptv)?.contentDescription = null
                                    break
                                }
                            }
                        }).showPopupWindow()
            }
        }
        findViewById<PCardView>(R.id.subject_ly)?.setOnClickListener {
            // The subject card's tag is only set once a major has been chosen, so this check
            // blocks the subject picker until then.
            if (StringUtils.isEmpty(it.tag)) {
                showToast("请先选择专业")
                return@setOnClickListener
            }
            showSubject()
        }
        findViewById<PCardView>(R.id.course_ly)?.setOnClickListener {
            if (StringUtils.isEmpty(it.tag)) {
                showToast("请先选择科目")
                return@setOnClickListener
            }
            val bean = it.tag as MyBuyCourseBean.DataBean
            // If the stored course data or its list_info is empty, the subject picker opens again
            // instead of an empty course list.
            if (StringUtils.isAnyEmpty(bean, bean.list_info)) {
                showSubject()
                return@setOnClickListener
            }
            val ms = bean.toList() as MutableList<String>
            Pop.WheelPick(this, ms, findViewById<PTextView>(R.id.course_ptv)?.hint,
                    findViewById<PTextView>(R.id.course_ptv)?.content,
                    View.OnClickListener { view1 ->
                        for (info in bean.list_info!!) {
                            // Only the goods_id of the first course whose title equals the picked
                            // label is kept for the next button.
                            if (info.title == view1.contentDescription/*用作选择的标记*/) {
                                findViewById<PTextView>(R.id.course_ptv)?.contentDescription = info.goods_id
                                findViewById<PTextView>(R.id.course_ptv)?.text = view1.contentDescription
                                break
                            }
                        }
                    }).showPopupWindow()
        }
    }

    override fun doBusiness() {
        // Subscribing here ties the screen's lifetime to the "askSuc" event, so the screen
        // finishes when that event is posted.
        EventBus.subscribe(this, "askSuc", EventListener<Int> { finish() })
        val request = Http.request(this, ApiConfig.apis.getProfessionList(), CommTypeBean())
        request.showLoading()
        request.setOnSuccess(OnSuccessCallback<CommTypeBean> { bean ->
            findViewById<PCardView>(R.id.major_ly)?.tag = bean?.data?.profession
        })
        // Without the profession list nothing can be selected, so a failed load closes the screen.
        request.setOnError(ErrorCallback<CommTypeBean> {
            finish()
        })
        request.send()
    }

    private fun showSubject() {
        // The unchecked cast assumes the subject card's tag was set by the major picker. Callers
        // reach this only after that tag has been checked, or after a subject was chosen.
        val data = findViewById<PCardView>(R.id.subject_ly)!!.tag as List<CommTypeBean.DataBean.ProfessionBean.DirectionBean>
        val ms = mutableListOf<String>()
        data.forEach {
            ms.add(it.name!!)
        }
        Pop.WheelPick(this, ms, findViewById<PTextView>(R.id.subject_ptv)?.hint,
                findViewById<PTextView>(R.id.subject_ptv)?.content,
                View.OnClickListener { view1 ->
                    for (direction in data) {
                        if (direction.name == view1.contentDescription/*用作选择的标记*/) {
                            findViewById<PTextView>(R.id.subject_ptv)?.contentDescription = direction.id

                            findViewById<PTextView>(R.id.course_ptv)?.text = null
                            findViewById<PTextView>(R.id.course_ptv)?.contentDescription = null

                            getCourse()
                            break
                        }
                    }
                    // The subject text is set to the picked label after the loop, whether or not a
                    // direction matched.
                    findViewById<PTextView>(R.id.subject_ptv)?.text = view1.contentDescription
                }).showPopupWindow()
    }

    /**
     * 接口获取
     */
    private fun getCourse() {
        val request = Http.request(this, ApiConfig.apis.getBuyCourse(), MyBuyCourseBean())
        // Both ids come from the contentDescription values written by the major and subject
        // pickers.
        request.addParam("profession_id", findViewById<PTextView>(R.id.major_ptv)?.contentDescription)
        request.addParam("direction_id", findViewById<PTextView>(R.id.subject_ptv)?.contentDescription)
        request.setOnSuccess(OnSuccessCallback<MyBuyCourseBean> {
            // An empty reply shows a toast and reopens the subject picker so another subject can
            // be tried. Otherwise the course data goes into the course card's tag for the course
            // picker.
            if (StringUtils.isAllEmpty(it, it?.data)) {
                showToast("该科目下未购买课程")
                showSubject()
            } else findViewById<PCardView>(R.id.course_ly)?.tag = it?.data
        })
        request.send()
    }

}
