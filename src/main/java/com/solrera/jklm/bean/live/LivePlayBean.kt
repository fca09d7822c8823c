/*
 * Holds playback data for a live stream and turns it into the PlayBean that the player uses.
 * DataBean keeps the stream urls, an id reachable only through getId and setId, and an optional
 * handout. apply copies the urls, the given lid and the handout's id and output into a new
 * PlayBean.
 */
package com.solrera.jklm.bean.live

import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.course.PlayBean

class LivePlayBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var url: String? = null
        private var id: String? = null
        var handout: HandoutBean? = null
        var url_m3u8: String? = null

        fun getId(): String? {
            return id
        }

        /**
         * Returns the same instance so calls can be chained, for example
         * data.setId("7").apply(lid).
         */
        fun setId(id: String): DataBean {
            this.id = id
            return this
        }

        class HandoutBean {
            var id: String? = null
            var file_name: String? = null
            var file_size: String? = null
            var addtime: Any? = null
            var url: String? = null
            var src: String? = null
            var file_type: String? = null
            var output: String? = null

        }

        // Builds the PlayBean used by the player from this live stream's urls and handout
        fun apply(lid: String): PlayBean {
            val dataBean = PlayBean.DataBean()
            dataBean.lid = lid
            // url goes to mp4_url and url_m3u8 goes to m3u8_url, so apply("42") gives a PlayBean
            // whose data.lid is "42" and whose data carries both urls.
            dataBean.mp4_url = this.url
            dataBean.m3u8_url = this.url_m3u8
            val file_list = PlayBean.DataBean.File_list()
            // Without a handout, the File_list is still attached with nothing copied into it, so
            // data.file_list on the result is never null.
            if (handout != null) {
                file_list.id = handout!!.id
                file_list.output = handout!!.output
            }
            dataBean.file_list = file_list
            val playBean = PlayBean()
            playBean.data = dataBean
            return playBean
        }
    }
}
