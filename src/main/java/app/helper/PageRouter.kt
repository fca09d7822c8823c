package app.helper

import app.common.AppHelper
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.ac.exam.StudyAc
import com.solrera.jklm.v.ac.live.LiveDeAc
import com.solrera.jklm.v.ac.live.LiveIngAc
import com.solrera.jklm.v.ac.me.IntegralMallAc
import com.solrera.jklm.v.ac.news.NewsDeAc
import com.solrera.jklm.v.ac.server.WebAc
import lib.code.core.utils.ActivityUtils
import win.zwping.code.Util

/**
 * 按跳转类型映射到具体页面
 */
object PageRouter
{
    val instance: PageRouter get() = this

    // Unknown or null types match no branch and do nothing. Types 5 and 6 open only when
    // requireLogin returns true.
    fun route(id: String?, type: String?, name: String?, extra: String?)
    {
        // Only type 1 gets the token appended to the id; the other types pass id unchanged.
        when (type)
        {
            /* 活动 */
            "1" -> WebAc.toAc("活动", AppHelper.appendTokenParam(id))
            /* 视频课 */
            "2" -> CourseDeAc.to(Util.getContext(), null, id, null, null, null)
            /* 直播课 */
            "3" -> LiveDeAc.to(Util.getContext(), null, id, null, null)
            /* 文章 */
            "4" -> NewsDeAc.to(id)
            /* 学习, 需登录 */
            "5" -> if (AppHelper.requireLogin()) StudyAc.toAc(name, extra)
            /* 积分商城, 需登录 */
            "6" -> if (AppHelper.requireLogin()) ActivityUtils.startActivity(IntegralMallAc::class.java)
            /* 直播 ing */
            "7" -> LiveIngAc.to(id, null, 1)
        }
    }
}
