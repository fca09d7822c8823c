/*
 * Shared helpers kept in one singleton object: login state read from the stored "app_token",
 * logout and push-alias handling, dark-mode checks that shape URL parameters and background
 * images, lookups in a cached major list, and MagicIndicator tab setup bound to a PViewPager. Most
 * state lives in SpUtils storage and in OkGo's common params. That is why logout and
 * clearStaleToken remove the token from both, keeping local checks and requests in step. Many
 * members are plain aliases that forward to one implementation, so changing that implementation
 * changes every alias.
 */
package app.common

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri

import app.data.user.SelectMajorLoader
import app.data.user.UserInfoLoader

import cn.jpush.android.api.JPushInterface

import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.R
import com.solrera.jklm.bean.service.AllMajorBean
import com.solrera.jklm.service.CacheService
import com.solrera.jklm.v.ac.main.MainAc
import com.solrera.jklm.v.cv.LoginPop

import lib.common.frame.EventBus
import j.a.b.SpUtils
import app.ui.listener.EventListener
import lib.code.core.utils.ActivityUtils
import common.utils.AppUtils
import j.a.a.e.ResUtils
import lib.core.common.util.StringUtils
import common.utils.ToastUtils

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import win.zwping.code.Util
import win.zwping.code.review.PImageView
import win.zwping.code.review.PViewPager

/**
 * 应用公用方法
 */
object AppHelper {
  // callers reach it as AppHelper.instance (also .instant, .Companion, .config)
  val instance: AppHelper get() = this
  val instant: AppHelper get() = this
  val Companion: AppHelper get() = this
  val config: AppHelper get() = this

  @JvmField var enabled = false
  fun getEnabledState(): Boolean {
    return enabled
  }

  fun setEnabled(value: Boolean) {
    enabled = value
  }

  // 是否已登录（checkUid 为 false 时直接返回 true）
  fun checkLogin(checkUid: Boolean = true): Boolean {
    // Login is judged only by a non-empty stored token; with checkUid false the check is skipped
    // and the result is always true.
    return !checkUid || StringUtils.isNotEmpty(SpUtils.get("app_token"))
  }

  fun isNightMode(): Boolean = isDarkMode()
  fun isSystemDarkMode(): Boolean = isDarkMode()
  fun isLightTheme(): Boolean = isExamThemeEnabled()
  fun isDayMode(): Boolean = isExamThemeEnabled()
  fun isLogin(): Boolean = checkLogin()
  fun isLoggedIn(): Boolean = checkLogin()
  fun filterRequest(): Boolean = checkLogin()
  fun isMobileDownloadAllowed(): Boolean = enabled
  fun setMobileDownloadAllowed(value: Boolean) = setEnabled(value)

  fun isDarkMode(): Boolean {
    // Masks uiMode down to its night bits so that other bits, such as the UI type, don't affect
    // the comparison.
    val current = Util.getApp().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return current == Configuration.UI_MODE_NIGHT_YES
  }

  fun isExamThemeEnabled(): Boolean {
    // Dark mode always wins; in light mode the theme counts as enabled only while the value stored
    // under "Exam_Theme_" is empty.
    return if (isDarkMode()) {
      false
    } else {
      StringUtils.isEmpty(SpUtils.getString("Exam_Theme_"))
    }
  }

  fun getModeParam(): String {
    // Appended verbatim to URLs by appendEnvParam and appendTokenParam, so the result carries its
    // own leading ampersand and is empty in light mode.
    return if (isDarkMode()) {
      "&mode=anhei"
    } else {
      ""
    }
  }

  /**
   * The JVM name keeps the property getter from clashing with the getBackgroundRes function of the
   * same signature.
   */
  @get:JvmName("backgroundRes")
  val backgroundRes: Int get() = getBackgroundRes()

  fun getBackgroundRes(): Int {
    return if (isDarkMode()) {
      R.mipmap.cus_bg2
    } else {
      R.mipmap.cus_bg1
    }
  }

  // 检查登录，未登录时打开登录界面，返回是否登录
  fun requireLogin(): Boolean {
    // Opens the login popup on failure, so callers should simply stop on false rather than show
    // their own prompt.
    return if (checkLogin()) {
      true
    } else {
      showLoginPop()
      false
    }
  }

  // 显示登录界面
  fun showLoginPop(otcManual: String? = null) {
    LoginPop(otcManual).showPopupWindow()
  }

  // 登录回调
  // listeners typed EventListener<Int> or EventListener<Int?> alike
  @Suppress("UNCHECKED_CAST")
  fun addLoginRefreshCallback(obj: Any?, l: EventListener<in Int>) {
    // The unchecked cast lets listeners typed for Int or Int? share one registration under the
    // "loginRefresh" key tied to obj.
    EventBus.register(obj, "loginRefresh", l as EventListener<Int?>)
  }

  fun register(obj: Any?, l: EventListener<Int>) = addLoginRefreshCallback(obj, l)

  // 设置推送别名
  fun setPushAlias() {
    // The same sequence number is passed to deleteAlias in clearPushState.
    val sequence = 88
    // Reads the uid held on LoginPop, so this should run after login has set it.
    val alias = LoginPop.uid
    JPushInterface.setAlias(Util.getApp(), sequence, alias)
    println("别名设置成功${LoginPop.uid}")
  }

  // 清除推送状态
  fun clearPushState() {
    JPushInterface.clearAllNotifications(Util.getApp())
    JPushInterface.deleteAlias(Util.getApp(), 88)
  }

  fun logout() {
    // With no stored token there is nothing to undo, so repeated calls stop here.
    if (SpUtils.get("app_token") == null) {
      return
    }
    SpUtils.remove("app_token")
    // The token is also an OkGo common request parameter; removing it stops later requests from
    // still sending it.
    OkGo.getInstance().commonParams.remove("token")
    // Listeners hear that the token is gone before the cached user, major and service data are
    // cleared.
    EventBus.post(1, "TokenOverdue")
    UserInfoLoader.clear()
    SelectMajorLoader.clear()
    CacheService.clear()
    clearPushState()
    // Finishing and then starting MainAc gives a fresh main screen that reads the cleared,
    // logged-out state.
    ActivityUtils.finishActivity(MainAc::class.java)
    ActivityUtils.startActivity(MainAc::class.java)
  }

  /**
   * A null id falls back to the stored "jdoe_direction". Returns null when no major holds that id.
   */
  fun getDirectionList(directionId: String?): MutableList<AllMajorBean.DataBean.DirectionBean>? {
    var id = directionId
    if (directionId == null) {
      id = SpUtils.getString("jdoe_direction")
    }
    // When nothing is stored under "app_all_major", the loops are skipped and null is returned.
    val allMajorBean = SpUtils.getObject("app_all_major") as AllMajorBean?
    allMajorBean?.data?.forEach { major ->
      major.direction?.forEach {
        // Only the first major whose directions contain the id is used. Its list keeps the
        // direction order and holds the matched direction plus each direction of type "1".
        // Example: directions [a type "1", b type "0", c type "1"] with id "b" give [a, b, c].
        if (id == it.id) {
          val list = mutableListOf<AllMajorBean.DataBean.DirectionBean>()
          major.direction?.forEach {
            if (it.id == id) {
              list.add(it)
            }
            if (it.type == "1") {
              list.add(it)
            }
          }
          return list
        }
      }
    }
    return null
  }

  fun getDirectionName(directionId: String?): String? {
    val allMajorBean = SpUtils.getObject("app_all_major") as AllMajorBean?
    allMajorBean?.data?.forEach {
      it.direction?.forEach {
        // The first direction with this id in any major wins; null when none matches or nothing is
        // cached.
        if (directionId == it.id) {
          return it.name
        }
      }
    }
    return null
  }

  fun getMajorName(majorId: String?): String? {
    val allMajorBean = SpUtils.getObject("app_all_major") as AllMajorBean?
    allMajorBean?.data?.forEach {
      // Same first-match lookup, but over majors instead of directions.
      if (majorId == it.id) {
        return it.name
      }
    }
    return null
  }

  fun getAccentColorLight(context: Context?): Int = getAccentColorVariant(context)

  fun getAccentColorVariant(context: Context?): Int {
    return ResUtils.getColor(context, R.color.m_007AFF1)
  }

  // 获取主题色
  fun getAccentColor(context: Context?): Int {
    return ResUtils.getColor(context, R.color.m_007AFF)
  }

  // 版本号为 21 时只执行一次：清除本地 token
  fun clearStaleToken() {
    // Marker key written once, so the token removal below runs at most once while this stored
    // value survives.
    val sTokenOverdue = "app_update_diff_2019-08-29"
    if (AppUtils.getVersionCode() == 21) {
      // The marker is stored before the token is checked, so even a run with no token marks the
      // step as done.
      if (SpUtils.getString(sTokenOverdue) == null) {
        SpUtils.put(sTokenOverdue, sTokenOverdue)
        if (SpUtils.get("app_token") != null) {
          SpUtils.remove("app_token")
          OkGo.getInstance().commonParams.remove("token")
        }
      }
    }
  }

  fun appendEnvParam(url: String?): String {
    // A URL that already has env=android only gets the mode suffix. Otherwise env is added after
    // "&" or after a new "?". Example in dark mode: "a?x=1" becomes
    // "a?x=1&mode=anhei&env=android", and "a" becomes "a?env=android&mode=anhei".
    return if (url?.contains("env=android") == true) {
      "${url}${getModeParam()}"
    } else if (url?.contains("?") == true) {
      "${url}${getModeParam()}&env=android"
    } else {
      "${url}?env=android${getModeParam()}"
    }
  }

  // 参数追加 token
  fun appendTokenParam(url: String?): String {
    // Unlike appendEnvParam, there is no check for an existing env=android; env, mode and the
    // stored token are always added.
    return if (url?.contains("?") == true) {
      "${url}&env=android${getModeParam()}&token=${SpUtils.getString("app_token")}"
    } else {
      "${url}?env=android${getModeParam()}&token=${SpUtils.getString("app_token")}"
    }
  }

  val APP_HELPER: AppHelper get() = this
  fun getFullUrl(url: String?): String = toFullUrl(url)
  fun formatUrl(url: String?): String = toFullUrl(url)
  fun buildUrl(url: String?): String = toFullUrl(url)

  /** Ends the layout's refresh and load-more, whichever is running. */
  fun finishRefresh(layout: SmartRefreshLayout?) {
    layout?.finishRefresh()
    layout?.finishLoadMore()
  }
  fun finishLoading(layout: SmartRefreshLayout?) = finishRefresh(layout)

  /** A pay page link with the user's token on it (appendTokenParam), so the page knows whose top-up it pays. */
  fun encodeUrl(url: String?): String = appendTokenParam(url)

  fun loadAvatar(view: PImageView?, url: String?) {
    view?.displayImage(url)
  }

  /** Contacting the customer service by WeChat: its id is copied and WeChat opened (copyWeChatId). */
  fun shareWebPage(context: Context?, wechatId: String?, explain: String?) = copyWeChatId(wechatId)

  /** Whether the chosen pay app (WeChat, else Alipay) is installed; when it is not, a toast says so. */
  fun validateChannel(isWechat: Boolean): Boolean {
    // WeChat counts as installed when a version name is found for its package; Alipay counts when
    // some activity resolves its URL scheme.
    val installed = if (isWechat) StringUtils.isNotEmpty(AppUtils.getAppVersionName("com.tencent.mm"))
    else Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")).resolveActivity(Util.getApp().packageManager) != null
    if (!installed) ToastUtils.show(if (isWechat) "当前手机未安装微信或微信版本过低" else "当前手机未安装支付宝或支付宝版本过低")
    return installed
  }

  fun toFullUrl(url: String?): String {
    return if ((url?.length ?: 0) > 4 && (url?.substring(0, 4)?.contains("http") == true)) {
      "$url"
    } else {
      "https://bucket.example/$url"
    }
  }

  /**
   * Supplies a CommonNavigator with one title view per tab and a line indicator; each title writes
   * its index into the pager, so tapping a tab switches the page.
   */
  class TabAdapter(
      private val customTitle: Boolean,
      private val normalColor: Int,
      private val selectedColor: Int,
      private val tabs: List<String>,
      private val largeText: Boolean,
      private val pager: PViewPager?,
      private val indicatorColor: Int) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
      return tabs.size
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
      // The custom title type is built with context!!, so it requires a non-null context.
      val titleView = (if (customTitle) {
        com.solrera.jklm.v.cv.ColorTransitionPagerTitleView(context!!).setCusTextSize(15f, 20f).setSelectedBold(true)
      } else {
        ColorTransitionPagerTitleView(context)
      }).apply {
        this.normalColor = this@TabAdapter.normalColor
        this.selectedColor = this@TabAdapter.selectedColor
        text = tabs[index]
        if (largeText) {
          textSize = 18f
        }
        // Both title types draw with fake-bold paint whether or not they are selected.
        paint.isFakeBoldText = true
        setOnClickListener { pager?.currentItem = index }
      }
      return titleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
      val indicator = LinePagerIndicator(context).apply {
        setColors(indicatorColor)
        mode = 1
      }
      return indicator
    }
  }

  // 创建指示器
  fun createNavigator(
      context: Context?,
      tabs: List<String>,
      indicator: MagicIndicator?,
      pager: PViewPager?,
      normalColor: Int = ResUtils.getColor(context, R.color.m_8A8A8A),
      selectedColor: Int = Color.parseColor("#007AFF"),
      indicatorColor: Int = Color.parseColor("#007AFF"),
      customTitle: Boolean = false,
      adjustMode: Boolean = true,
      skip: Boolean = false,
      largeText: Boolean = false
  ): CommonNavigator {
    // Styling is fixed when the adapter is built, so changing colors or tabs later needs a new
    // navigator.
    val commonNavigator = CommonNavigator(context).apply {
      setAdjustMode(adjustMode)
      setAdapter(AppHelper.TabAdapter(customTitle, normalColor, selectedColor, tabs, largeText, pager, indicatorColor))
    }
    // The navigator is attached only when an indicator exists, and bind likewise runs below only
    // then, unless skip is set.
    if (indicator != null) {
      indicator.navigator = commonNavigator
    }
    if (!skip && indicator != null) {
      ViewPagerHelper.bind(indicator, pager)
    }
    return commonNavigator
  }

  // createNavigator under the other names its callers use
  fun bindIndicator(
      context: Context?,
      tabs: List<String>,
      indicator: MagicIndicator?,
      pager: PViewPager?,
      normalColor: Int = ResUtils.getColor(context, R.color.m_8A8A8A),
      selectedColor: Int = Color.parseColor("#007AFF"),
      adjustMode: Boolean = true
  ): CommonNavigator = createNavigator(context, tabs, indicator, pager, normalColor, selectedColor, adjustMode = adjustMode)

  /**
   * These wrappers all reach createNavigator, so indicatorColor stays the default blue and titles
   * are never custom or large.
   */
  fun bindTabs(context: Context?, tabs: List<String>, indicator: MagicIndicator?, pager: PViewPager?) = bindIndicator(context, tabs, indicator, pager)

  fun setupTabs(context: Context?, tabs: List<String>, indicator: MagicIndicator?, pager: PViewPager?, normalColor: Int, selectedColor: Int) =
      bindIndicator(context, tabs, indicator, pager, normalColor, selectedColor)

  fun initMagicIndicator(context: Context?, tabs: List<String>, indicator: MagicIndicator?, pager: PViewPager?, normalColor: Int, selectedColor: Int) =
      bindIndicator(context, tabs, indicator, pager, normalColor, selectedColor)

  /**
   * shouldExpand is passed as adjustMode; every other option keeps its default.
   */
  fun createNavigator(context: Context?, tabs: MutableList<String>, indicator: MagicIndicator?, pager: PViewPager?, shouldExpand: Boolean): CommonNavigator =
      createNavigator(context, tabs, indicator, pager, adjustMode = shouldExpand)

  fun copyWeChatId(wechatId: String?) {
    // A null id does nothing, not even a toast.
    if (wechatId != null) {
      val data = ClipData.newPlainText("text", wechatId)
      (Util.getContext().getSystemService("clipboard") as ClipboardManager).setPrimaryClip(data)
      ToastUtils.show("微信号复制成功")
      // The id is copied and the success toast shown before WeChat is opened, so the id stays on
      // the clipboard even if the launch fails.
      try {
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity.
        Util.getContext().startActivity(
            Intent(
                "android.intent.action.VIEW",
                Uri.parse("weixin://")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      } catch (e: Exception) {
        ToastUtils.show("微信打开失败")
      }
    }
  }
}
