/*
 * Loads the chat of one live class by the id given to setId and rebuilds the whole list on each
 * load. getData turns the server list into time rows and left or right message beans for the
 * multi-type adapter, then scrolls to the newest. send posts the typed text and, on success,
 * clears the input and calls getData again, so the new message appears only after the reload.
 */
package com.solrera.jklm.v.fm.live

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ApiConfig
import app.ui.base.BaseFragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.solrera.jklm.R
import com.solrera.jklm.bean.im.ImLMsgBean
import com.solrera.jklm.bean.im.ImRMsgBean
import com.solrera.jklm.bean.im.ImTimeBean
import com.solrera.jklm.bean.im.LastImMsgBean
import com.solrera.jklm.bean.BaseBean
import common.frame.http.Http
import lib.core.common.util.StringUtils
import win.zwping.code.review.PEditText
import win.zwping.code.review.PImageView

/**
 * 直播聊天: the messages of one live class (the chat tab of LiveIngAc), oldest first, and sending one.
 * A message of the user (type "1" in the answer) shows on the right, the others' on the left, with a time row
 * wherever the time changes.
 */
class LiveIMFm : BaseFragment() {
    private var id: String? = null

    /**
     * Returns this so it can be chained on creation; call it before doBusiness, as both requests
     * send this id.
     */
    fun setId(id: String?): LiveIMFm {
        this.id = id
        return this
    }

    /**
     * Made with an empty list when the fragment is built; getData replaces its data wholesale.
     */
    private val adapter = Adapter(mutableListOf())

    override fun bindLayout(): Int = R.layout.fm_live_im

    override fun initView(savedInstanceState: Bundle?) {
        // The layout must have these views; a missing one throws.
        requireView().findViewById<RecyclerView>(R.id.im_rv)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@LiveIMFm.adapter
        }
        requireView().findViewById<View>(R.id.send_ptv)!!.setOnClickListener { send() }
    }

    override fun doBusiness() {
        getData()
    }

    private fun getData() {
        Http.create(this, ApiConfig.liveImListUrl(), LastImMsgBean())
            .param("id", id)
            .onSuccess { bean: LastImMsgBean? ->
                val list = mutableListOf<MultiItemEntity>()
                // A time row goes before a message whenever its time differs from the previous
                // message's. Example: times 10:00, 10:00, 10:05 give time, msg, msg, time, msg. A
                // first message with a null time gets no row, as null equals the initial null.
                var lastTime: String? = null
                bean?.data?.list_info?.forEach {
                    if (it.time != lastTime) list.add(ImTimeBean(it.time))
                    lastTime = it.time
                    // Type "1" picks the right-side bean, which carries no user name.
                    list.add(
                        if (it.type == "1") ImRMsgBean(it.message, it.image, it.time, it.uid)
                        else ImLMsgBean(it.message, it.username, it.image, it.time, it.uid)
                    )
                }
                adapter.setNewData(list)
                // Jumps to the newest message, the last in the list.
                if (list.isNotEmpty()) view?.findViewById<RecyclerView>(R.id.im_rv)?.scrollToPosition(list.size - 1)
            }
            .execute()
    }

    private fun send() {
        val pet = requireView().findViewById<PEditText>(R.id.msg_pet)!!
        val msg = pet.content
        // Empty input sends nothing.
        if (StringUtils.isEmpty(msg)) return
        Http.create(this, ApiConfig.liveImSendUrl(), BaseBean())
            .post()
            .param("id", id)
            .param("message", msg)
            .onSuccess { _: BaseBean? ->
                pet.setText("")
                // Reloads from the server rather than adding the message locally.
                getData()
            }
            .execute()
    }

    class Adapter(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        /**
         * Each bean's item type picks one of these three layouts.
         */
        init {
            addItemType(-1, R.layout.item_im_l)
            addItemType(0, R.layout.item_im_time)
            addItemType(1, R.layout.item_im_r)
        }

        override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
            // Branches by bean class; other entities are left unbound.
            when (item) {
                is ImLMsgBean -> {
                    helper.setText(R.id.name_ptv, item.name).setText(R.id.msg_ptv, item.msg)
                    helper.getView<PImageView>(R.id.head_piv).displayImage(item.img)
                }
                is ImRMsgBean -> {
                    helper.setText(R.id.msg_ptv, item.msg)
                    helper.getView<PImageView>(R.id.head_piv).displayImage(item.img)
                }
                is ImTimeBean -> helper.setText(R.id.time_ptv, item.time)
            }
        }
    }
}
