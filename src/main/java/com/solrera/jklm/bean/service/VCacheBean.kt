/*
 * Holds serializable cache records that group courses with their videos: a list of CourseData,
 * each carrying its own list of VideoData. CourseData.apply copies identity fields from another
 * record and starts an empty video list, so videos are added afterward. VideoData.apply fills a
 * record from a catalog video entry. When that entry is null, the title, ids, cover and size
 * become null.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.course.CourseCatalog1Bean
import lib.core.common.util.DensityUtils
import java.io.Serializable

data class VCacheBean(
        var cData: MutableList<CourseData>? = null
) : Serializable {
    data class CourseData(
            var cid: String? = null,
            var title: String? = null,
            var cover: String? = null,
            var sData: MutableList<VideoData>? = null,
            var num: Int = 0
    ) : Serializable {
        fun apply(bean: CourseData): CourseData {
            cid = bean.cid
            title = bean.title
            cover = bean.cover
            // Starts a new empty list rather than copying bean's videos, and leaves num unchanged.
            sData = ArrayList()
            return this
        }

        data class VideoData(
                var title: String? = null,
                var resourceId: String? = null,
                var videoId: String? = null,
                var cover: String? = null,
                var sectionId: String? = null,
                var duration: Float? = 0f,
                var size: Long? = 0,
                var state: Int = 0    //缓存状态
        ) : Serializable {
            fun apply(bean: CourseCatalog1Bean.DataBean.ListInfoBean.VideoListBean?): VideoData {
                title = bean?.v_name
                resourceId = bean?.resource_id
                videoId = bean?.v_id
                cover = bean?.video_cover
                sectionId = bean?.section_id
                // Converted with DensityUtils.parseFloat, while the other fields are copied as
                // they are.
                duration = DensityUtils.parseFloat(bean?.duration)
                size = bean?.size
                return this
            }
        }
    }
}
