/*
 * Shows one course as a list row. The init block inflates the row layout into this RelativeLayout,
 * and setData copies a course bean's fields into its text and image views and makes the row open
 * the course detail screen.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.solrera.jklm.R
import com.solrera.jklm.bean.course.CourseListBean
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.rv.HeadPiv
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView

class ItemCourseList @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {


    init {
        View.inflate(context, R.layout.item_course_list, this)
    }

    fun setData(bean: CourseListBean.DataBean.ListInfoBean?) {
        // A null bean leaves the views and any earlier click listener as they were.
        bean?.let {
            findViewById<PTextView>(R.id.title_ptv)?.text = it.title
            findViewById<PTextView>(R.id.major_ptv)?.text = it.profession_name
            findViewById<PTextView>(R.id.money_ptv)?.text = it.current_price.toString()
            findViewById<PTextView>(R.id.teacher_ptv)?.text = it.teacher_name
            findViewById<PTextView>(R.id.origin_coin_ptv)?.text = it.price
            findViewById<PTextView>(R.id.num_ptv)?.setFormat(it.buy_num)
            findViewById<PTextView>(R.id.num1_ptv)?.setFormat(it.video_num)
            findViewById<PImageView>(R.id.cover_piv)?.displayImage(it.cover)
            findViewById<HeadPiv>(R.id.head_piv)?.displayImage(it.avatars)
            // The tap passes the cover image view together with the id, cover and title of the
            // bean given in this call.
            setOnClickListener {
                CourseDeAc.to(context, findViewById<PImageView>(R.id.cover_piv),
                    bean.id,
                    bean.cover,
                    bean.title
                )
            }
        }
    }
}
