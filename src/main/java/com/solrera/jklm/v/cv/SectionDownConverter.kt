/*
 * Binds a selectable section row in a download picker and keeps a running total of the files
 * chosen. A row is disabled when its num is 0 and shows its select flag. A tap flips that flag and
 * redraws the row. It then sums num over all selected rows to update the count label, enabling
 * downLy only when that total is nonzero.
 */
package com.solrera.jklm.v.cv

import android.view.View
import com.dramevia.wk.R
import com.solrera.jklm.bean.course.CourseCatalog1Bean
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import win.zwping.code.review.PCardView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

class SectionDownConverter<T>(
    private val prv: PRecyclerView,
    private val numPtv: PTextView,
    private val downLy: PCardView
) : ItemConverter<CourseCatalog1Bean.DataBean.ListInfoBean?> {
    override fun convert(itemHolder: ItemHolder<CourseCatalog1Bean.DataBean.ListInfoBean?>) {
        itemHolder.helper.setText(R.id.title_ptv, itemHolder.item?.course_name)
        itemHolder.helper.itemView.isEnabled = itemHolder.item?.num != 0
        itemHolder.helper.getView<PTextView>(R.id.title_ptv).isEnabled = itemHolder.item?.num != 0
        // A null item throws here, so every bound item must be present.
        itemHolder.helper.itemView.isSelected = itemHolder.item?.select ?: throw NullPointerException()
        itemHolder.helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                itemHolder.item?.select = !(itemHolder.item?.select ?: throw NullPointerException())
                prv.getAdapterSup()?.notifyItemChanged(itemHolder.helper.adapterPosition)

                val data = prv.getAdapterSup(CourseCatalog1Bean.DataBean.ListInfoBean())?.data
                    ?: throw NullPointerException()
                // Example: selected rows with num 3 and 5 plus an unselected row with num 4 give a
                // total of 8.
                var selectNum = 0
                data.forEach {
                    if (it.select) {
                        selectNum += it.num
                    }
                }
                numPtv.setText("已选择 $selectNum 个文件")
                downLy?.let { it.isEnabled = selectNum != 0 }
            }

        })
    }

}
