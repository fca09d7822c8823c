/*
 * Sets up two tabs over one pager, each a CourseChildCacheFm: index 0 lists finished downloads and
 * index 1 lists downloads still in progress. After building the tabs it scans the cached course
 * list and may switch the pager to the second tab.
 */
package com.solrera.jklm.v.fm.server

import android.os.Bundle
import app.common.AppHelper
import app.helper.CacheManager
import com.solrera.jklm.R
import lib.core.common.util.StringUtils
import app.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fm_course_cache.*

class CourseCacheFm: BaseFragment() {

    override fun bindLayout(): Int {
        return R.layout.fm_course_cache
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun doBusiness() {
        AppHelper.instance.createNavigator(context, arrayListOf("已缓存","正在缓存"), magic_indicator, pvp)
        pvp?.setAdapterFm(childFragmentManager, arrayListOf(CourseChildCacheFm().setType(),CourseChildCacheFm().setType(1)))

        val list = CacheManager.instance.getCourseList()
        if(StringUtils.isNotEmpty(list)){
            for (i in list!!) {
                if (StringUtils.isNotEmpty(i.sData)){
                    // Stay on the cached tab as soon as one cached video file exists
                    for (j in i.sData!!){
                        if(CacheManager.instance.isVideoFileExists(j.resourceId)){
                            return
                        }
                    }
                    // Reached for a course whose videos all lack a file. The switch stays in place
                    // even if a later course has a file and the loop then returns.
                    pvp?.currentItem = 1
                }
            }
        }
    }
}
