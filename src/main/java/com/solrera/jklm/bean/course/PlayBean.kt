/*
 * Holds playback details for one course item. These are the video and resource ids, stream URLs in
 * m3u8 and mp4 form, a time string, progress as a Long, the course and section ids, and one
 * attached file.
 */
package com.solrera.jklm.bean.course

import com.solrera.jklm.bean.BaseBean

/** 课程播放信息 */
class PlayBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {
        var videoId: String? = null
        var m3u8_url: String? = null
        var mp4_url: String? = null
        var resourceId: String? = null
        var lid: String? = null
        var time: String? = null
        var progress: Long = 0
        var courseId: String? = null
        var sectionId: String? = null
        /**
         * Holds a single File_list object, not a list.
         */
        var file_list: File_list? = null

        class File_list {
            var id: String? = null
            var output: String? = null
            var src: String? = null
            var file_type: String? = null
            var file_name: String? = null
            var addtime: String? = null
            var file_size: String? = null
        }
    }
}
