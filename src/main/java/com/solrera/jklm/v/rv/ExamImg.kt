/*
 * Image list for exam content: each item string is loaded into an image view, and tapping one
 * opens an Album gallery over the whole list at that position. setData labels the gallery by type
 * and replaces the adapter's data, while setList splits a comma-separated string first.
 */
package com.solrera.jklm.v.rv

import android.content.Context
import android.util.AttributeSet

import com.yanzhenjie.album.Album
import com.solrera.jklm.R

import app.helper.AlbumImageLoaders
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import lib.code.core.utils.SplitUtils

import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView

class ExamImg : PRecyclerView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        removeFocus()
        setLinearLayoutManager(1, true, true)
        setAdapterSup(String(), R.layout.item_exam_img, object : ItemConverter<String> {
            override fun convert(item: ItemHolder<String>?) {
                // Assumes the holder is never null; a null one throws here.
                item!!.helper.getView<PImageView>(R.id.piv).displayImage(item.data)
            }
        })
    }

    fun setData(type: Int, list: ArrayList<String>) {
        // Type 0 gives case images, 1 question images, any other value analysis images.
        val title = when (type) {
            0 -> "案例图片"
            1 -> "题目图片"
            else -> "解析图片"
        }
        // Set on every call, so the gallery always uses the most recent list and title.
        adapterSup?.setOnItemClickListener { _, _, position ->
            Album.gallery(context).run {
                widget(AlbumImageLoaders.instance.createWidget(context, title))
                checkedList(list)
                currentPosition(position)
                start()
            }
        }
        this.setNewData(list)
    }

    /**
     * For example "a.jpg,b.jpg" becomes two items handled by setData.
     */
    fun setList(type: Int, s: String) = setData(type, SplitUtils.split(s, ",") as ArrayList<String>)

}
