/*
 * A filter bar for the course list: the constructor inflates four selectors (sort, subject, class
 * type and a further-conditions pop), and init wires them to the shared CourseListLoader. Each of
 * the three dropdowns marks one entry's use flag in the loader's bean through
 * CourseListLoader.callback and then posts "upCourseFm". The observer registered in init turns
 * each emitted list back into label text and selected state, and calls fm.getData for each filter
 * found set. init has to run while the fragment's view exists, because it observes with
 * fm.viewLifecycleOwner.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import app.data.course.CourseListLoader
import com.solrera.jklm.R
import com.solrera.jklm.bean.course.CourseListBean
import com.solrera.jklm.bean.course.CourseListBean.DataBean.DirectionBean
import com.solrera.jklm.v.fm.main.CourseFm
import kotlinx.android.synthetic.main.cv_all_course_screening.view.*
import lib.frame.code.callback.Callback
import lib.common.frame.EventBus
import core.lib.app.Prefs

class AllCourseScreeningLy : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Inflates the layout into this view itself, so the synthetic view references used below
        // resolve against it.
        inflate(context, R.layout.cv_all_course_screening, this)
    }

    /**
     * Puts all four labels back to their default texts and unselects them, and clears the tags on
     * the sort, subject and class containers; the loader's data is not touched.
     */
    private fun initScreening() {
        sort_ptv?.isSelected = false
        sort_ptv?.text = "默认排序"
        sort_ly?.tag = null
        subjects_ptv?.isSelected = false
        subjects_ptv?.text = "科目"
        subjects_ly?.tag = null
        class_ptv?.isSelected = false
        class_ptv?.text = "班型"
        class_ly?.tag = null
        condition_select_ptv?.isSelected = false
    }

    /**
     * Set by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var fm: CourseFm
    fun init(fm: CourseFm): AllCourseScreeningLy {
        this.fm = fm
        // Registered against fm's view lifecycle. For each emitted list, a set filter updates its
        // label and calls fm.getData, so several set filters mean several getData calls for one
        // emission. A missing filter only resets its label.
        CourseListLoader.observe(fm.viewLifecycleOwner, Observer {
            it?.apply {
                data?.apply {
                    sortScreening()?.apply {
                        // Choosing the default sort resets the sort label and reloads with
                        // the loading indicator, while the other sorts reload silently.
                        if (value == "默认排序") {
                            sort_ptv?.isSelected = false
                            sort_ptv?.text = "默认排序"
                            fm.getData()
                        } else {
                            sort_ptv?.isSelected = true
                            sort_ptv?.text = value
                            fm.getData(showLoading = false)
                        }
                    } ?: {
                        // 取消选择
                        sort_ptv?.isSelected = false
                        sort_ptv?.text = "默认排序"
                    }()
                    directionScreening()?.apply {
                        subjects_ptv?.isSelected = true
                        subjects_ptv?.text = name
                        fm.getData(showLoading = false)
                    } ?: {
                        // 取消选择
                        subjects_ptv?.isSelected = false
                        subjects_ptv?.text = "科目"
                    }()
                    classesScreening()?.apply {
                        class_ptv?.isSelected = true
                        class_ptv?.text = name
                        fm.getData(showLoading = false)
                    } ?: {
                        // 取消选择
                        class_ptv?.isSelected = false
                        class_ptv?.text = "班型"
                    }()
                    // Further conditions have no label text; only the selected state shows that
                    // some are set.
                    moreScreening()?.apply {
                        condition_select_ptv?.isSelected = true
                        fm.getData(showLoading = false)
                    } ?: {
                        // 取消选择
                        condition_select_ptv?.isSelected = false
                    }()
                }
            }
        })
        // Opens the sort dropdown from the list currently held; nothing happens if the loader has
        // no value or no data yet.
        sort_ly?.setOnClickListener {
            CourseListLoader.value?.apply {
                data?.apply {
                    Pop.showDownSelectedPop(
                        sort_piv,
                        sort_ly,
                        context,
                        toSortList(),
                        sort_ptv.content,
                        object : Pop.OnDownSelectedPopLis {
                            override fun onSelected(position: Int) {
                                // Sets use to true only at the tapped index and to false
                                // everywhere else, in the bean handed over by the loader.
                                CourseListLoader.callback(object : Callback<CourseListBean> {
                                    override fun callback(bean: CourseListBean?) {
                                        bean?.data?.apply {
                                            sort?.forEachIndexed { index: Int, item: CourseListBean.DataBean.SortBean ->
                                                item.use = position == index
                                            }
                                        }
                                    }
                                })
                                // The same marking is applied to the sort list of the value read
                                // when the pop opened.
                                sort?.forEachIndexed { index: Int, item: CourseListBean.DataBean.SortBean ->
                                    item.use = position == index
                                }
                                // Posted once the callback has been requested; the reload is left
                                // to whoever handles "upCourseFm".
                                EventBus.post(1, "upCourseFm")
                            }
                        })
                }
            }
        }
        subjects_ly?.setOnClickListener {
            CourseListLoader.value?.apply {
                data?.apply {
                    Pop.showDownSelectedPop(
                        subjects_piv,
                        subjects_ly,
                        context,
                        toDirectionList(),
                        subjects_ptv.content,
                        object : Pop.OnDownSelectedPopLis {
                            override fun onSelected(position: Int) {
                                CourseListLoader.callback(object : Callback<CourseListBean> {
                                    override fun callback(bean: CourseListBean?) {
                                        // Read on every selection, so the stored direction at tap
                                        // time decides which entries the position refers to.
                                        var curDirectionId = Prefs.get<String?>("jdoe_direction")
                                        bean?.data?.apply {
                                            // only the current direction and type "1" entries are indexed by the pop
                                            val list = arrayListOf<DirectionBean>()
                                            direction?.forEach {
                                                if (it.id == curDirectionId || it.type == "1")
                                                    list.add(it)
                                            }
                                            // Example: direction = [A(id 5, type "0"), B(type
                                            // "1"), C(id equal to the stored value)] gives list
                                            // [B, C]; position 1 sets C.use true and B.use false,
                                            // while A keeps whatever use it had.
                                            list.forEachIndexed { index: Int, item: DirectionBean ->
                                                item.use = position == index
                                            }
                                        }
                                    }
                                })
                                EventBus.post(1, "upCourseFm")
                            }
                        })
                }
            }
        }
        // Same flow as the sort dropdown but over course_type, without also marking the captured
        // value.
        class_ly?.setOnClickListener {
            CourseListLoader.value?.apply {
                data?.apply {
                    Pop.showDownSelectedPop(
                        class_piv,
                        class_ly,
                        context,
                        toClassesList(),
                        class_ptv.content,
                        object : Pop.OnDownSelectedPopLis {
                            override fun onSelected(position: Int) {
                                CourseListLoader.callback(object : Callback<CourseListBean> {
                                    override fun callback(bean: CourseListBean?) {
                                        bean?.data?.apply {
                                            course_type?.forEachIndexed { index: Int, item: CourseListBean.DataBean.CourseTypeBean ->
                                                item.use = position == index
                                            }
                                        }
                                    }
                                })
                                EventBus.post(1, "upCourseFm")
                            }
                        })
                }
            }
        }
        condition_select_ly?.setOnClickListener {
            // Condition choices are handled by CourseConditionSelectPop, which receives the
            // fragment instead of going through a dropdown here.
            CourseConditionSelectPop(fm).showPopupWindow()
        }
        return this
    }
}
