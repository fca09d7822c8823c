/*
 * Binds the three kinds of feed entry to their layouts. The init block registers item types 0, 1
 * and 2 with one layout each, and convert picks a branch by the holder's view type and casts the
 * entity to the matching bean. Entries of types 0 and 1 open the news detail screen by id when
 * tapped, while ad entries only show their image.
 */
package com.solrera.jklm.v.cv

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.solrera.jklm.R
import com.solrera.jklm.bean.news.MulAdNewsBean
import com.solrera.jklm.bean.news.MulImgNewsBean
import com.solrera.jklm.bean.news.MulTxtNewsBean
import com.solrera.jklm.v.ac.news.NewsDeAc
import win.zwping.code.review.PImageView

class CvNewsListAdapter(list: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {
    init {
        addItemType(0, R.layout.item_recomm_news_mul_img)
        addItemType(1, R.layout.item_recomm_news)
        addItemType(2, R.layout.item_recomm_news_ad)
    }

    override fun convert(holder: BaseViewHolder?, multiItemEntity: MultiItemEntity?) {
        if (holder == null) return
        when (holder.itemViewType) {
            1 -> {
                // The cast relies on an entity reporting type 1 only when it is a MulTxtNewsBean.
                // Any other class here throws ClassCastException.
                val bean = multiItemEntity as MulTxtNewsBean
                holder.setText(R.id.title_ptv, bean.data?.title)
                    .setText(R.id.classify_ptv, bean.data?.c_cn)
                    .setText(R.id.name_ptv, bean.data?.author)
                    .setText(R.id.time_ptv, bean.data?.addtime)
                holder.getView<PImageView>(R.id.piv).displayImage(bean.data?.pre_img)
                // The listener is set on every bind and replaces the one left by the entry this
                // recycled holder showed before, so a tap uses the current bean's id.
                holder.itemView.setOnClickListener { NewsDeAc.to(bean.data?.id) }
            }
            0 -> {
                val bean = multiItemEntity as MulImgNewsBean
                holder.setText(R.id.title_ptv, bean.data?.title)
                holder.getView<PImageView>(R.id.piv1).displayImage(bean.data?.pre_img)
                holder.getView<PImageView>(R.id.piv2).displayImage(bean.data?.pre_img1)
                holder.getView<PImageView>(R.id.piv3).displayImage(bean.data?.pre_img2)
                holder.itemView.setOnClickListener { NewsDeAc.to(bean.data?.id) }
            }
            2 -> {
                val bean = multiItemEntity as MulAdNewsBean
                holder.getView<PImageView>(R.id.ad_piv)?.displayImage(bean.data?.image_url)
            }
        }
    }
}
