/*
 * Builds each server endpoint's full URL at the moment of the call, by joining the base URL from
 * the app's string resources with a fixed path. Every function and property in the companion goes
 * through u() or Endpoint.url(), so nothing is cached. A URL always reflects the resource value at
 * that moment, and none can be built before OkGo holds the app context. Many members are second
 * names for one path and each repeats its own literal, so changing a path means changing every
 * alias listed under its comment.
 */
package app.common

import com.solrera.jklm.R
import com.lzy.okgo.OkGo

/**
 * The server's endpoints: each member gives the full URL of one endpoint (base URL from the resource string
 * R.string.api_base_url + its path). Callers reach the same members as ApiConfig.x(), ApiConfig.Companion.x(),
 * and through ApiConfig.instance / api / urls / A1 / API / apis / liveApi / server; names that are aliases of one
 * endpoint share its path.
 */
class ApiConfig {

    /** One endpoint, reached as ApiConfig.LIVE_DETAIL.url(). */
    class Endpoint(val path: String) {
        /**
         * Built fresh on each call from baseUrl(), so an Endpoint created when the class loads
         * still follows the base URL in force when it is used.
         */
        fun url(): String = baseUrl() + path
    }

    companion object {
        /** Read through the app given to Http.init (OkGo's context). */
        @JvmStatic
        fun baseUrl(): String = OkGo.getInstance().context.getString(R.string.api_base_url)

        /**
         * Plain concatenation with no separator. The resource value must end with a slash because
         * no path starts with one: base "B/" and "api/about" give "B/api/about".
         */
        private fun u(path: String) = baseUrl() + path

        /**
         * These ten getters each return the companion object, so ApiConfig.api.about() and
         * ApiConfig.about() call the very same function. From Java they appear as
         * ApiConfig.getApi() and so on.
         */
        @JvmStatic val instance: Companion get() = this
        @JvmStatic val api: Companion get() = this
        @JvmStatic val apis: Companion get() = this
        @JvmStatic val urls: Companion get() = this
        @JvmStatic val A1: Companion get() = this
        @JvmStatic val API: Companion get() = this
        @JvmStatic val liveApi: Companion get() = this
        @JvmStatic val server: Companion get() = this
        @JvmStatic val ApiUrl: Companion get() = this
        @JvmStatic val ApiUrls: Companion get() = this

        @JvmField val LIVE_DETAIL = Endpoint("api/live/detail")

        // api/common/type
        @JvmStatic fun commType() = u("api/common/type")
        /**
         * commType, commTypeUrl, getCommTypeUrl, region and getProfessionList all return the same
         * URL, so the name a caller picks changes nothing in the request address.
         */
        @JvmStatic fun commTypeUrl() = u("api/common/type")
        @JvmStatic fun getCommTypeUrl() = u("api/common/type")
        @JvmStatic fun region() = u("api/common/type")
        @JvmStatic fun getProfessionList() = u("api/common/type")
        /**
         * The JvmName is needed because this property's default Java getter, getCommTypeUrl(),
         * would clash with the function of that name just above. Java reads this one as
         * commTypeUrlValue().
         */
        @JvmStatic val commTypeUrl: String @JvmName("commTypeUrlValue") get() = u("api/common/type")
        // api/exam/years
        @JvmStatic fun yearList() = u("api/exam/years")
        /**
         * A property, not a function: Kotlin reads ApiConfig.EXAM_SY and Java calls getEXAM_SY().
         * Both give the same URL as yearList().
         */
        @JvmStatic val EXAM_SY: String get() = u("api/exam/years")
        // api/about
        @JvmStatic fun about() = u("api/about")
        /**
         * Same URL as about(); like every member here, it reads the base URL again on each call.
         */
        @JvmStatic fun aboutUrl() = u("api/about")
        // api/agreement
        @JvmStatic fun agreement() = u("api/agreement")
        @JvmStatic fun agreementUrl() = u("api/agreement")
        // api/ad/main
        @JvmStatic fun mainAd() = u("api/ad/main")
        // api/major/all
        @JvmStatic fun allMajor() = u("api/major/all")
        // api/advisory
        @JvmStatic fun advisory() = u("api/advisory")
        /**
         * This companion url() gives the advisory URL and is unrelated to Endpoint.url(), so
         * ApiConfig.url() and ApiConfig.LIVE_DETAIL.url() return different endpoints.
         */
        @JvmStatic fun url() = u("api/advisory")
        // api/user/info
        @JvmStatic fun userInfo() = u("api/user/info")
        /**
         * userInfo, userInfoUrl and getUserInfoUrl give one URL. The separate update path is held
         * by API_USER_INFO below, despite that name.
         */
        @JvmStatic fun userInfoUrl() = u("api/user/info")
        @JvmStatic fun getUserInfoUrl() = u("api/user/info")
        // api/user/update
        @JvmStatic val API_USER_INFO: String get() = u("api/user/update")
        // api/oss/sts
        @JvmStatic fun stsToken() = u("api/oss/sts")
        /**
         * Read as ApiConfig.API_STS in Kotlin or getAPI_STS() in Java; same URL as stsToken().
         */
        @JvmStatic val API_STS: String get() = u("api/oss/sts")
        // api/login/account
        @JvmStatic fun getAccountLoginUrl() = u("api/login/account")
        // api/login/sms
        @JvmStatic fun getSmsLoginUrl() = u("api/login/sms")
        // api/login/wechat
        @JvmStatic fun getWechatLoginUrl() = u("api/login/wechat")
        // api/login/wechat/bind
        @JvmStatic fun weChatBindUrl() = u("api/login/wechat/bind")
        // api/sms/send
        @JvmStatic fun getSmsCodeUrl() = u("api/sms/send")
        /**
         * getSmsCodeUrl, smsCodeUrl, sendSms and smsCodeApi are four names for the one send path.
         */
        @JvmStatic fun smsCodeUrl() = u("api/sms/send")
        @JvmStatic fun sendSms() = u("api/sms/send")
        @JvmStatic fun smsCodeApi() = u("api/sms/send")
        // api/register
        @JvmStatic fun register() = u("api/register")
        // api/password/reset
        @JvmStatic fun resetPswApi() = u("api/password/reset")
        // api/major/save
        @JvmStatic fun saveMajor() = u("api/major/save")
        /**
         * saveMajor, saveMajorUrl, saveSelectUrl and the selectSubjectUrl property all give the
         * save path, which is distinct from the api/major/list path below.
         */
        @JvmStatic fun saveMajorUrl() = u("api/major/save")
        @JvmStatic fun saveSelectUrl() = u("api/major/save")
        @JvmStatic val selectSubjectUrl: String get() = u("api/major/save")
        // api/major/list
        @JvmStatic fun selectMajorUrl() = u("api/major/list")
        /**
         * selectMajorUrl, selectMajor and majorListUrl give the list path; despite its name,
         * selectMajor does not share saveMajor's path.
         */
        @JvmStatic fun selectMajor() = u("api/major/list")
        @JvmStatic fun majorListUrl() = u("api/major/list")
        // api/news/main
        @JvmStatic fun mainNewsUrl() = u("api/news/main")
        // api/news/recommend
        @JvmStatic fun recommNewsUrl() = u("api/news/recommend")
        // api/news/list
        @JvmStatic fun regionNewsUrl() = u("api/news/list")
        // api/news/detail
        @JvmStatic fun newsDetail() = u("api/news/detail")
        // api/news/admire
        @JvmStatic fun newsAdmire() = u("api/news/admire")
        // api/news/comment
        @JvmStatic fun newsComment() = u("api/news/comment")
        /**
         * commentUrl is the news comment path; course comments use courseCommentUrl, a different
         * path.
         */
        @JvmStatic fun commentUrl() = u("api/news/comment")
        // api/news/comments
        @JvmStatic fun newsCommentListUrl() = u("api/news/comments")
        /**
         * Both names give api/news/comments, which differs from the newsComment path above by one
         * letter.
         */
        @JvmStatic fun nonCourseCommentListUrl() = u("api/news/comments")
        // api/news/share
        @JvmStatic fun newsShare() = u("api/news/share")
        // api/collect/add
        @JvmStatic fun addCollect() = u("api/collect/add")
        /**
         * aDaPtianZhuanSh is another name for addCollect, with the same URL.
         */
        @JvmStatic fun aDaPtianZhuanSh() = u("api/collect/add")
        // api/collect/cancel
        @JvmStatic fun cancelCollect() = u("api/collect/cancel")
        /**
         * aDaPtianZhuanTj is another name for cancelCollect. Cancel and delete are separate paths.
         */
        @JvmStatic fun aDaPtianZhuanTj() = u("api/collect/cancel")
        // api/collect/state
        @JvmStatic fun sHouCang() = u("api/collect/state")
        // api/collect/list
        @JvmStatic fun collectCourseList() = u("api/collect/list")
        /**
         * collectCourseList and collectionList give one URL.
         */
        @JvmStatic fun collectionList() = u("api/collect/list")
        // api/collect/delete
        @JvmStatic fun deleteCollect() = u("api/collect/delete")
        /**
         * deleteCollect and deleteCollection give one URL, distinct from cancelCollect's.
         */
        @JvmStatic fun deleteCollection() = u("api/collect/delete")
        // api/find/main
        @JvmStatic fun mainFindUrl() = u("api/find/main")
        // api/find/boutique
        @JvmStatic fun boutiqueCourseUrl() = u("api/find/boutique")
        // api/course/main
        @JvmStatic fun mainUrl() = u("api/course/main")
        // api/course/list
        @JvmStatic fun listUrl() = u("api/course/list")
        /**
         * listUrl and courseList give the course list path, not the news or live list.
         */
        @JvmStatic fun courseList() = u("api/course/list")
        // api/course/teacher
        @JvmStatic fun courseListByTid() = u("api/course/teacher")
        // api/course/years
        @JvmStatic fun yearsUrl() = u("api/course/years")
        // api/course/detail
        @JvmStatic fun courseDetail() = u("api/course/detail")
        // api/course/catalog
        @JvmStatic fun courseCatalogUrl() = u("api/course/catalog")
        @JvmStatic fun courseCatalog() = u("api/course/catalog")
        // api/course/word
        @JvmStatic fun courseWordUrl() = u("api/course/word")
        // api/course/play
        @JvmStatic fun playUrl() = u("api/course/play")
        /**
         * playUrl(), playInfoUrl() and the playUrl property all give the course play path. The
         * live play path is playPath/livePlayUrl further down.
         */
        @JvmStatic fun playInfoUrl() = u("api/course/play")
        /**
         * Java sees this property as getPlayUrl(), which sits beside the playUrl() function with
         * no clash, so unlike commTypeUrl it needs no JvmName.
         */
        @JvmStatic val playUrl: String get() = u("api/course/play")
        // api/course/share
        @JvmStatic fun courseShareUrl() = u("api/course/share")
        // api/course/comment
        @JvmStatic fun courseCommentUrl() = u("api/course/comment")
        // api/course/comments
        @JvmStatic fun courseCommentListUrl() = u("api/course/comments")
        // api/course/compose
        @JvmStatic fun getComposeCourseUrl() = u("api/course/compose")
        // api/course/progress
        @JvmStatic fun progressUrl() = u("api/course/progress")
        // api/study/last
        @JvmStatic fun lastWatchUrl() = u("api/study/last")
        // api/study/list
        @JvmStatic fun studyListUrl() = u("api/study/list")
        // api/study/statistics
        @JvmStatic fun studyStatisticsUrl() = u("api/study/statistics")
        // api/study/delete
        @JvmStatic fun deleteStudyUrl() = u("api/study/delete")
        // api/user/courses
        @JvmStatic fun myCourse() = u("api/user/courses")
        // api/user/bought
        @JvmStatic fun getBuyCourse() = u("api/user/bought")
        // api/user/watch
        @JvmStatic fun myWatchUrl() = u("api/user/watch")
        // api/user/lives
        @JvmStatic val myLiveUrl: String get() = u("api/user/lives")
        // api/user/orders
        @JvmStatic val myOrderUrl: String get() = u("api/user/orders")
        // api/exam/list
        @JvmStatic fun examList() = u("api/exam/list")
        /**
         * examList, getExamList, jiNengTiLieBiao and the REAL_EXAM_ROAD property all give
         * api/exam/list.
         */
        @JvmStatic fun getExamList() = u("api/exam/list")
        @JvmStatic fun jiNengTiLieBiao() = u("api/exam/list")
        @JvmStatic val REAL_EXAM_ROAD: String get() = u("api/exam/list")
        // api/exam/share
        @JvmStatic fun examShare() = u("api/exam/share")
        /**
         * examShare, getExamShare and the REAL_EXAM_SHARE property give one URL.
         */
        @JvmStatic fun getExamShare() = u("api/exam/share")
        @JvmStatic val REAL_EXAM_SHARE: String get() = u("api/exam/share")
        // api/share/sync
        @JvmStatic fun shareSync() = u("api/share/sync")
        /**
         * shareSync, syncShareState and the SHARE_SUC_SYN property give one URL.
         */
        @JvmStatic fun syncShareState() = u("api/share/sync")
        @JvmStatic val SHARE_SUC_SYN: String get() = u("api/share/sync")
        // api/exam/main
        @JvmStatic fun getExamMain() = u("api/exam/main")
        // api/exam/new
        @JvmStatic fun getNewExamUrl() = u("api/exam/new")
        // api/exam/today
        @JvmStatic fun getTodayExamUrl() = u("api/exam/today")
        // api/exam/result
        @JvmStatic fun getResultExamUrl() = u("api/exam/result")
        /**
         * tiKuZh is another name for getResultExamUrl.
         */
        @JvmStatic fun tiKuZh() = u("api/exam/result")
        // api/exam/wrong
        @JvmStatic fun getWrongExamUrl() = u("api/exam/wrong")
        // api/exam/wrong/all
        @JvmStatic fun getAllWrongExamUrl() = u("api/exam/wrong/all")
        // api/exam/wrong/list
        @JvmStatic fun wrongTopicUrl() = u("api/exam/wrong/list")
        // api/exam/wrong/delete
        @JvmStatic fun questionDeleteUrl() = u("api/exam/wrong/delete")
        // api/exam/redo
        @JvmStatic fun getRedoExamUrl() = u("api/exam/redo")
        // api/exam/save
        @JvmStatic fun examSaveUrl() = u("api/exam/save")
        // api/exam/ranking
        @JvmStatic fun getPracticeRankingUrl() = u("api/exam/ranking")
        // api/exam/records
        @JvmStatic fun completeExamListUrl() = u("api/exam/records")
        // api/exam/collected
        @JvmStatic fun collectionExamUrl() = u("api/exam/collected")
        // api/exam/report
        @JvmStatic fun reportTopicUrl() = u("api/exam/report")
        // api/exam/question/statistics
        @JvmStatic fun questionStatisticsUrl() = u("api/exam/question/statistics")
        // api/exam/report/types
        @JvmStatic fun reportTypeUrl() = u("api/exam/report/types")
        // api/ask/hot
        @JvmStatic fun hotAskUrl() = u("api/ask/hot")
        // api/ask/mine
        @JvmStatic fun myAskUrl() = u("api/ask/mine")
        // api/ask/detail
        @JvmStatic fun askDetail() = u("api/ask/detail")
        // api/ask/watch
        @JvmStatic fun watch() = u("api/ask/watch")
        // api/ask/submit
        @JvmStatic fun submitAsk() = u("api/ask/submit")
        // api/admire
        @JvmStatic fun thumbUrl() = u("api/admire")
        /**
         * thumbUrl and admire give api/admire, a path separate from newsAdmire's api/news/admire.
         */
        @JvmStatic fun admire() = u("api/admire")
        // api/card/list
        @JvmStatic fun cardListUrl() = u("api/card/list")
        /**
         * cardsUsedUrl gives the same URL as cardListUrl, so any difference between the two lists
         * comes from what the caller sends.
         */
        @JvmStatic fun cardsUsedUrl() = u("api/card/list")
        // api/card/use
        @JvmStatic fun useMonthCardUrl() = u("api/card/use")
        // api/card/convert
        @JvmStatic fun convExamUrl() = u("api/card/convert")
        // api/card/take
        @JvmStatic fun getTakeCard() = u("api/card/take")
        // api/order/info
        @JvmStatic fun orderInfoUrl() = u("api/order/info")
        /**
         * orderInfoUrl and orderInfo are one URL.
         */
        @JvmStatic fun orderInfo() = u("api/order/info")
        // api/order/create
        @JvmStatic fun createOrderUrl() = u("api/order/create")
        // api/order/cancel
        @JvmStatic fun cancelOrderUrl() = u("api/order/cancel")
        // api/pay/url
        @JvmStatic fun payUrl() = u("api/pay/url")
        // api/pay/confirm
        @JvmStatic fun payConfirmUrl() = u("api/pay/confirm")
        // api/pay/list, api/pay/id, api/coin/records (the other version's coin top-up: price list, a top-up for an
        // amount, the coin ledger)
        @JvmStatic fun payListUrl() = u("api/pay/list")
        /**
         * payIdUrl is separate from payUrl (api/pay/url) and payConfirmUrl; the three paths are
         * not interchangeable.
         */
        @JvmStatic fun payIdUrl() = u("api/pay/id")
        /**
         * Despite sitting with the pay members, this reads api/coin/records; Java calls it
         * getTradingRecordUrl().
         */
        @JvmStatic val tradingRecordUrl: String get() = u("api/coin/records")
        // api/live/list
        @JvmStatic fun liveListUrl() = u("api/live/list")
        // api/live/subscribe
        @JvmStatic fun subscribeUrl() = u("api/live/subscribe")
        /**
         * subscribeUrl and subscribePath are one URL.
         */
        @JvmStatic fun subscribePath() = u("api/live/subscribe")
        // api/live/replays
        @JvmStatic fun reAllLiveUrl() = u("api/live/replays")
        // api/live/detail
        @JvmStatic fun liveDetailUrl() = u("api/live/detail")
        // api/live/catalog
        @JvmStatic fun liveCatalogUrl() = u("api/live/catalog")
        // api/live/share
        @JvmStatic fun liveShareUrl() = u("api/live/share")
        /**
         * liveShareUrl and sharePath give the live share path. Courses, news and exams each have
         * their own share path.
         */
        @JvmStatic fun sharePath() = u("api/live/share")
        // api/live/room
        @JvmStatic fun liveIngPath() = u("api/live/room")
        // api/live/play
        @JvmStatic fun playPath() = u("api/live/play")
        /**
         * playPath and livePlayUrl give the live play path, not the course playUrl.
         */
        @JvmStatic fun livePlayUrl() = u("api/live/play")
        // api/live/replay
        @JvmStatic fun reLiveUrl() = u("api/live/replay")
        // api/live/ask
        @JvmStatic fun liveAskUrl() = u("api/live/ask")
        // api/live/im/list, api/live/im/send (the chat of a live class)
        @JvmStatic fun liveImListUrl() = u("api/live/im/list")
        @JvmStatic fun liveImSendUrl() = u("api/live/im/send")
        // api/notice/list
        @JvmStatic val noticeList: String get() = u("api/notice/list")
        // api/notice/delete
        @JvmStatic val delNotice: String get() = u("api/notice/delete")
        // api/notice/read
        @JvmStatic fun noticeReadUrl() = u("api/notice/read")
        // api/notice/unread
        @JvmStatic fun noticeUnreadUrl() = u("api/notice/unread")
        // api/version/check
        @JvmStatic fun checkUpdateUrl() = u("api/version/check")
        // api/search
        @JvmStatic fun getSearchUrl() = u("api/search")
        // api/search/hot
        @JvmStatic fun hotSearchUrl() = u("api/search/hot")
        // api/integral/list
        @JvmStatic fun integralListUrl() = u("api/integral/list")
        /**
         * covRecordUrl is another name for integralListUrl.
         */
        @JvmStatic fun covRecordUrl() = u("api/integral/list")
        // api/mall/list
        @JvmStatic fun mallListUrl() = u("api/mall/list")
        /**
         * integralShopListUrl is another name for mallListUrl.
         */
        @JvmStatic fun integralShopListUrl() = u("api/mall/list")
        // api/mall/detail
        @JvmStatic fun getShopDetailUrl() = u("api/mall/detail")
        // api/mall/exchange
        @JvmStatic fun getExchangeUrl() = u("api/mall/exchange")
        // api/mall/exchange/result
        @JvmStatic fun getExchangeResultUrl() = u("api/mall/exchange/result")
        // api/task/list
        @JvmStatic fun taskListUrl() = u("api/task/list")
        // api/invite/info
        @JvmStatic fun invitedRegisterUrl() = u("api/invite/info")
        // api/invite/image
        @JvmStatic fun invitedRegisterImgUrl() = u("api/invite/image")
        /**
         * invitedRegisterImgUrl and invitedImgUrl give one URL; invitedRegisterUrl is the separate
         * info path.
         */
        @JvmStatic fun invitedImgUrl() = u("api/invite/image")
        // api/feedback
        @JvmStatic fun feedbackUrl() = u("api/feedback")
        // api/process
        @JvmStatic fun processListUrl() = u("api/process")
        // api/article/faq, api/article/help, api/article/bible, api/article/weight, api/article/outline (the other
        // version's article lists: common questions, usage help, study books, chapter weights, exam outlines)
        @JvmStatic fun faqUrl() = u("api/article/faq")
        /**
         * Despite its name, faqMainUrl gives the help path, while faqUrl above gives the faq path.
         */
        @JvmStatic fun faqMainUrl() = u("api/article/help")
        @JvmStatic fun bibleUrl() = u("api/article/bible")
        @JvmStatic fun chapterWeightUrl() = u("api/article/weight")
        @JvmStatic fun examOutlineUrl() = u("api/article/outline")
    }
}
