/*
 * Maps course, resource and file names to paths under an SD-card cache root, and keeps per-user
 * video and web cache indexes in the KvCache store. Index keys come from buildUserKey, so each
 * login and profile combination reads and writes its own VCacheBean and WCacheBean records. Saving
 * merges videos into a course and moves that course to the front. Removal deletes files or
 * OkDownload tasks, prunes the index, and then either rewrites it or drops the key once it is
 * empty.
 */
package app.helper

import com.solrera.jklm.bean.service.VCacheBean
import com.solrera.jklm.bean.service.WCacheBean
import com.solrera.jklm.service.CacheService
import common.android.base.utils.FileUtils
import lib.base.code.utils.SDCardUtil
import lib.core.common.util.StringUtils
import core.lib.app.Prefs as KvCache
import win.zwping.code.Util

/**
 * 缓存文件管理中心
 * 缓存根目录：{SD卡目录}/SHCache
 * 下载目录： {缓存目录}/v/{resourceId}
 * 网页缓存目录： {缓存目录}/w/{courseId}-{id}
 * 本地文件目录：{缓存目录}/w/l-{fileName}-{fileSize}
 * 临时文件目录：{应用缓存目录}/temp.{...}
 */
object CacheManager
{
    // callers reach it as CacheManager.instance
    val instance: CacheManager get() = this

    @JvmField
    val rootDir: String = SDCardUtil.getSDCardInfo()[0].path + "/SHCache"
    @JvmField
    val vCacheDir = rootDir + "/v/"
    @JvmField
    val wCacheDir = rootDir + "/w/"
    // Keys are rebuilt on every access, so a later login or profile change is picked up.
    val vCacheKey: String
        get() = buildUserKey() + "-v"
    val wCacheKey: String
        get() = buildUserKey() + "-w"


    /**
     * 网页缓存目录, 实际为 {wCacheDir}/{courseId}-{id}
     */
    fun getWebCachePath(courseId: String?, id: String?): String
    {
        // Example: courseId "12" and id "7" give wCacheDir + "12-7"; a null part is written as the
        // text null.
        return wCacheDir + joinKey(courseId, id)
    }

    /**
     * 获取 资源id 对应的网页缓存文件名
     *
     * @return 该 资源id 对应名称不存在 / 不存在 返回null
     */
    fun getWebFileName(resourceId: String?): String?
    {
        // Returns null for an empty resourceId or a missing index; otherwise the first entry whose
        // judge accepts the id supplies the name.
        if (StringUtils.isAnyEmpty(resourceId, webCacheList)) return null
        for (data in webCacheList!!)
        {
            if (data.judge(resourceId!!)) return data.fileName
        }
        return null
    }

    /**
     * 获取网页缓存列表
     */
    val webCacheList: MutableList<WCacheBean.Data>?
        @JvmName("webCacheList") get() = if (StringUtils.isEmpty(KvCache.getObject(wCacheKey))) null else (KvCache.getObject(wCacheKey) as WCacheBean).list

    fun getWebCacheList(): MutableList<WCacheBean.Data>? = webCacheList

    /**
     * 网页文件 是否缓存
     *
     * @param courseId 课程id
     * @param id       页面id (H5下传id)
     */
    fun isWebFileExists(courseId: String?, id: String?): Boolean
    {
        return FileUtils.isFileExists(getWebCachePath(courseId, id))
    }

    /**
     * 本地文件 是否缓存
     */
    fun isLocalFileExists(fileName: String?, fileSize: String?): Boolean
    {
        // An empty name or size returns false without touching the file system.
        return if (StringUtils.isAnyEmpty(fileName, fileSize)) false else FileUtils.isFileExists(getLocalPath(fileName, fileSize))
    }

    /***************************************** 视频缓存 ********************************************************/

    /**
     * 视频文件 是否存在于本地
     */
    fun isVideoFileExists(resourceId: String?): Boolean
    {
        return FileUtils.isFileExists(getVideoPath(resourceId))
    }

    fun setLastUpdate(key: String?, updateAt: Long)
    {
        // Stored under vCacheKey plus "-" plus key, so the timestamp is also kept per user.
        KvCache.put(vCacheKey + "-" + key, updateAt)
    }

    /**
     * 保存缓存视频列表
     *
     * @param cd  课程
     * @param vds 视频信息
     */
    fun saveVideoList(cd: VCacheBean.CourseData, vds: List<VCacheBean.CourseData.VideoData>)
    {
        // Example: with index [A, B], cd.cid B, and vds [v1, v2] where v1 is already in B, B is
        // taken out, v1 is removed and reinserted at 0, and v2 goes in front of it. This gives B's
        // sData [v2, v1, ...] and index [B, A].
        var updateCourses: MutableList<VCacheBean.CourseData> = ArrayList()
        var curCourse = VCacheBean.CourseData().apply(cd)
        // 1.1 已有缓存时取出汇总数据
        if (StringUtils.isAllNotEmpty(KvCache.getObject(vCacheKey)))
        {
            updateCourses = cacheList!!
        }
        // 1.2 需更新的课程 沿用已有记录并从汇总数据中移除, 若无则使用新建的
        for (i in updateCourses.indices.reversed()) if (updateCourses[i].cid == cd.cid)
        {
            curCourse = updateCourses[i]
            updateCourses.removeAt(i)
            break
        }
        // 2. 遍历该课程的所有视频信息, 若存在则替换, 若不存在则新增
        vds.forEach {
            // 3. 去重 移除 sData 内的该视频, 再插在首位
            if (StringUtils.isAllNotEmpty(curCourse.sData))
            {
                val duplicate = curCourse.sData!!.firstOrNull { v -> v.resourceId == it.resourceId }
                if (duplicate != null) curCourse.sData?.remove(duplicate)
            }
            // If curCourse.sData is null, the safe call skips the insert and the video is not
            // recorded.
            curCourse.sData?.add(0, it)
        }
        updateCourses.add(0, curCourse)
        KvCache.put(vCacheKey, VCacheBean(updateCourses))
        // 手动保存 课程
        CacheService.saveCourse(VCacheBean.CourseData(
                cid = cd.cid,
                sData = vds.toMutableList()))
    }

    fun getLastUpdate(key: String?): Long
    {
        return KvCache.getLong(vCacheKey + "-" + key)
    }

    /**
     * 传入值为0时回退 [getLastUpdate], 否则将秒转为毫秒
     */
    fun getUpdateMillis(key: String?, updateAt: Long): Long
    {
        // Example: 1500 becomes 1500000, while 0 returns the stored value for key instead.
        return if (updateAt == 0L) getLastUpdate(key) else updateAt * 1000
    }

    /**
     * 保存缓存视频列表 (可变参数形式)
     *
     * @param cd  课程
     * @param vds 视频信息
     */
    fun addVideos(cd: VCacheBean.CourseData, vds: List<VCacheBean.CourseData.VideoData>) = saveVideoList(cd, vds)

    fun saveVideos(cd: VCacheBean.CourseData, vararg vds: VCacheBean.CourseData.VideoData) = saveVideo(cd, *vds)

    fun saveVideo(cd: VCacheBean.CourseData, vararg vds: VCacheBean.CourseData.VideoData)
    {
        val list = ArrayList<VCacheBean.CourseData.VideoData>()
        vds.forEach {
            list.add(it)
        }
        saveVideoList(cd, list)
    }

    /**
     * 课程 下载状态
     *
     * @return -1 无缓存记录  0 未下载完成  1 已下载
     */
    fun getState(resourceId: String): Int = getDownloadState(resourceId)

    fun getDownloadState(resourceId: String): Int
    {
        // Returns -1 when there is no index or no course lists the id, 0 when it is listed but its
        // file is missing, and 1 when both hold. Every course's sData must be non-null.
        if (StringUtils.isEmpty(cacheList)) return -1
        cacheList!!.forEach {
            it.sData!!.forEach { video ->
                if (video.resourceId == resourceId)
                    return if (isVideoFileExists(resourceId)) 1 else 0
            }
        }
        return -1
    }

    /**
     * 视频缓存 列表
     */
    val cacheList: MutableList<VCacheBean.CourseData>?
        get() = if (StringUtils.isAnyEmpty(KvCache.getObject(vCacheKey))) null
        else (KvCache.getObject(vCacheKey) as VCacheBean).cData

    fun getCourseList(): MutableList<VCacheBean.CourseData>? = cacheList

    fun hashKey(key: String?): String
    {
        return FileUtils.encode(key)
    }

    /**
     * 本地文件 缓存目录, 实际为 {wCacheDir}/l-{fileName}-{fileSize}
     */
    fun getLocalPath(fileName: String?, fileSize: String?): String
    {
        return wCacheDir + buildLocalKey(fileName, fileSize)
    }

    fun buildLocalKey(fileName: String?, fileSize: String?): String
    {
        // Example: "a.pdf" and "2048" give "l-a.pdf-2048".
        return "l-$fileName-$fileSize"
    }

    /**
     * 获取 网页资源 目录, 实际为 {wCacheDir}/{key}
     */
    fun getWebPath(key: String?): String
    {
        return wCacheDir + key
    }

    /**
     * 复制缓存文件到 appCachePath
     *
     * @param cacheName    缓存文件名
     * @param appCachePath 目标路径
     * @param lis          监听
     */
    fun downloadCache(cacheName: String, appCachePath: String, lis: FileUtils.CopyListener)
    {
        println(getWebPath(cacheName))
        println(appCachePath)
        FileUtils.copy(getWebPath(cacheName), appCachePath, lis)
    }

    /**
     * 拼接 {courseId}-{id}
     */
    fun joinKey(courseId: String?, id: String?): String
    {
        return courseId + "-" + id
    }

    fun getWebDir(): String = webDir()

    fun webDir(): String
    {
        return wCacheDir
    }

    /* ========================================= 移除 ============================================ */

    /**
     * 移除视频
     *
     * @param alsoDeleteFile true 删除已下载的文件及记录; false 取消未下载完成的任务并移除记录
     */
    fun removeCourses(alsoDeleteFile: Boolean, vararg cid: String) = removeCourse(alsoDeleteFile, *cid)

    fun removeCourse(alsoDeleteFile: Boolean, vararg cid: String)
    {
        // Courses are walked from the end so that removeAt(i) never shifts an unvisited index.
        // With alsoDeleteFile, only entries whose file exists are deleted and dropped. Without it,
        // only entries that have no file and an OkDownload task have the task removed and are
        // dropped, so all other entries stay.
        val courseList = cacheList
        if (StringUtils.isAnyEmpty(courseList)) return
        for (i in courseList!!.indices.reversed())
        {
            for (courseId in cid)
            {
                if (courseList[i].cid != courseId || !StringUtils.isNotEmpty(courseList[i].sData)) continue
                val sData = courseList[i].sData
                if (sData != null) for (j in sData.indices.reversed())
                {
                    val resourceId = sData[j].resourceId
                    if (alsoDeleteFile && isVideoFileExists(resourceId))
                    {
                        FileUtils.delete(getVideoPath(resourceId))
                        sData.removeAt(j)
                    }
                    if (!alsoDeleteFile && !isVideoFileExists(resourceId))
                    {
                        val mgr = com.lzy.okserver.OkDownload.getInstance()
                        if (mgr != null && mgr.hasTask(resourceId))
                        {
                            mgr.getTask(resourceId).remove()
                            sData.removeAt(j)
                        }
                    }
                }
                // A course left with no videos is removed from the index.
                if (StringUtils.isEmpty(courseList[i].sData) || courseList[i].sData!!.size == 0)
                    courseList.removeAt(i)
                // Stops scanning cids once this course is handled, so a course listed twice is
                // processed once.
                break
            }
        }
        // An empty index drops the key rather than storing an empty bean.
        if (StringUtils.isEmpty(courseList) || courseList.size == 0) KvCache.remove(vCacheKey)
        else KvCache.put(vCacheKey, VCacheBean(courseList))
    }

    /**
     * 移除视频
     *
     * @param courseId 课程id
     */
    fun removeVideos(courseId: String?, vararg resourceIds: String?)
    {
        // Only the first course that matches courseId and has a non-empty sData is edited. For
        // each listed resource, its file is deleted, any download task is removed, and the entry
        // is dropped. When no course matches, the store is left untouched.
        val courseList = cacheList
        if (StringUtils.isEmpty(courseList)) return
        for (course in courseList!!)
        {
            if (course.cid == courseId && StringUtils.isNotEmpty(course.sData))
            {
                // Walks backward so removeAt(j) leaves unvisited indices unchanged, and the break
                // moves on once one resource id matches an entry.
                for (j in course.sData!!.indices.reversed())
                {
                    for (resourceId in resourceIds)
                    {
                        if (course.sData!![j].resourceId != resourceId) continue
                        FileUtils.delete(getVideoPath(resourceId))
                        val mgr = com.lzy.okserver.OkDownload.getInstance()
                        if (mgr != null && mgr.hasTask(resourceId)) mgr.getTask(resourceId).remove()
                        course.sData?.removeAt(j)
                        break
                    }
                }
                // The return below ends the loop right after this removal, so the iterator is not
                // advanced again.
                if (course.sData?.size == 0) courseList.remove(course)
                if (StringUtils.isEmpty(courseList) || courseList.size == 0) KvCache.remove(vCacheKey)
                else KvCache.put(vCacheKey, VCacheBean(courseList))
                return
            }
        }
    }

    /**
     * 移除网页缓存
     */
    fun removeWebCache(bean: WCacheBean.Data)
    {
        // The file for the bean is deleted before the index is searched, and bean.cid and bean.id
        // must be non-null for the judge call.
        val list = webCacheList
        if (StringUtils.isAnyEmpty(bean, list)) return
        FileUtils.delete(getWebCachePath(bean.cid, bean.id))
        for (d in list!!)
        {
            // Removes only the first entry that judge accepts, and the break ends iteration right
            // after the removal.
            if (!d.judge(bean.cid!!, bean.id!!)) continue
            list.remove(d)
            break
        }
        if (StringUtils.isAnyEmpty(list) || list.size == 0) KvCache.remove(wCacheKey)
        else KvCache.put(wCacheKey, WCacheBean(list))
    }

    /**
     * @return {应用缓存目录}/temp.{...}
     */
    fun tempPath(resourceId: String?): String
    {
        // The web file name found for resourceId is passed through FileUtils.encode before it is
        // appended.
        return Util.getApp().cacheDir.toString() + "/temp." + FileUtils.encode(getWebFileName(resourceId))
    }

    /**
     * @return {应用缓存目录}/temp.{fileName}
     */
    fun getTempPath(fileName: String?): String = tempFilePath(fileName)

    fun getTempWebPath(resourceId: String?): String = tempPath(resourceId)

    fun tempFilePath(fileName: String?): String
    {
        // Unlike tempPath, this appends the name as given, without encoding.
        return Util.getApp().cacheDir.toString() + "/temp." + fileName
    }

    /**
     * @return {缓存目录}/v/
     */
    fun getVideoDir(): String
    {
        return vCacheDir
    }

    /**
     * @return {缓存目录}/v/{resourceId}
     */
    fun getVideoPath(resourceId: String?): String
    {
        return vCacheDir + resourceId
    }

    /**
     * 优先本地, 兼容网络
     * 适用于在线url 或 视频下载
     */
    fun resolvePlayPath(resourceId: String?, url: String?, preferLocal: Boolean): String? = playUrl(resourceId, url, preferLocal)

    fun resolveUrl(resourceId: String?, url: String?, preferLocal: Boolean): String? = playUrl(resourceId, url, preferLocal)

    fun playUrl(resourceId: String?, url: String?, preferLocal: Boolean): String?
    {
        // Example: preferLocal true and a downloaded file give vCacheDir + resourceId; otherwise
        // url is returned as passed, even when it is null.
        return if (preferLocal && isVideoFileExists(resourceId)) getVideoPath(resourceId) else url
    }

    val allVideos: List<VCacheBean.CourseData.VideoData>?
    get()
    {
        // Concatenates every course's sData in index order and is null when there is no index; a
        // course with null sData throws at the !!.
        val courseList = cacheList
        if (StringUtils.isEmpty(courseList)) return null
        val listResult: ArrayList<VCacheBean.CourseData.VideoData> = ArrayList()
        courseList!!.forEach {
            listResult.addAll(it.sData!!)
        }
        return listResult
    }

    fun getCourseVideos(courseId: String?): List<VCacheBean.CourseData.VideoData>?
    {
        // Null for an empty courseId, no index or no matching course; otherwise the first matching
        // course's sData, which may itself be null.
        if (StringUtils.isEmpty(courseId)) return null
        val courseList = cacheList
        if (StringUtils.isEmpty(courseList)) return null
        courseList!!.forEach {
            if (it.cid == courseId) return it.sData
        }
        return null
    }

    fun filterVideos(courseId: String?, hasDown: Boolean): List<VCacheBean.CourseData.VideoData>?
    {
        val allVideos = getCourseVideos(courseId)
        if (StringUtils.isEmpty(allVideos)) return null
        val listResult: ArrayList<VCacheBean.CourseData.VideoData> = ArrayList()
        // With hasDown true it keeps entries whose file exists, and with false it keeps those
        // without one; the result is an empty list, not null, when none qualify.
        allVideos!!.forEach {
            if (isVideoFileExists(it.resourceId))
            {
                if (hasDown) listResult.add(it)
            } else if (!hasDown) listResult.add(it)
        }
        return listResult
    }

    fun getVideoTitle(courseId: String?, resourceId: String?): String?
    {
        val allVideos = getCourseVideos(courseId)
        if (StringUtils.isEmpty(allVideos)) return null
        allVideos!!.forEach {
            if (resourceId == it.resourceId) return it.title
        }
        return null
    }

    fun buildUserKey(): String
    {
        // Joins login phone, region, profession and direction with dashes, so changing any of them
        // switches to a different pair of cache indexes.
        return (KvCache.getString("jdoe_login_phone") + "-" + KvCache.getString("jdoe_region") + "-"
                + KvCache.getString("jdoe_profession") + "-"
                + KvCache.getString("jdoe_direction"))
    }
}
