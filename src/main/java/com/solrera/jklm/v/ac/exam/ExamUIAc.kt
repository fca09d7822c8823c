/*
 * Runs a timed exam screen that shows one question per pager page, scores the answers and submits
 * them to the server. initData(Intent) reads flags such as showAnswer, wrongId, allWrong and
 * collectionExam. Those flags decide getMode, which buttons appear, and whether leaving saves or
 * only closes. initData(ExamBean) stores the question set, then builds the pager, the counter and
 * the timer around it. judgeSave is the one gate for leaving and submitting: it counts unanswered
 * questions, then closes, asks the user, or calls save, which posts the answer map and then opens
 * the result screen or closes. EventBus topics connect the screen to pop-ups and question
 * fragments for theme, font size, page jumps and submission.
 */
package com.solrera.jklm.v.ac.exam

import androidx.fragment.app.FragmentStatePagerAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.ApiConfig
import app.common.AppHelper
import app.helper.AlbumImageLoaders
import app.local.prefs.readPref
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import com.google.gson.Gson
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.exam.ExamBean
import com.solrera.jklm.bean.exam.ExamSaveBean
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import com.solrera.jklm.v.fm.exam.ExamFm
import lib.frame.code.callback.Callback
import lib.base.ui.util.AnimUtils
import lib.base.ui.util.EncodeUtil as Base64Utils
import lib.core.common.util.DensityUtils as NumberUtils
import j.a.a.e.ScreenUtil
import lib.core.common.util.StringUtils
import lib.code.core.utils.TimeUtils
import j.a.a.e.ViewSizeUtils
import lib.common.frame.EventBus
import common.frame.http.Http
import common.frame.http.HttpRequest
import core.lib.app.Prefs as PrefUtils
import java.text.SimpleDateFormat
import win.zwping.code.cview.Bar
import win.zwping.code.review.PImageView
import win.zwping.code.review.PViewPager
import win.zwping.code.review.re.TimerSup
import win.zwping.code.utils.SpanUtil
import win.zwping.frame.comm.CommPop

open class ExamUIAc : BaseAc() {
    /**
     * On back, when the unanswered count equals this value, judgeSave closes without saving or
     * asking. The default 0 never reaches that check, because zero unanswered questions saves
     * first.
     */
    var continueExamUnDoneNum = 0

    /**
     * Null until initData(ExamBean) runs. Click handlers test it first, but several paths then use
     * !! on data.data.result.
     */
    var data: ExamBean? = null
    /**
     * Becomes null only when the intent is null; most readers apply !!, so null would throw.
     */
    var showAnswer: Boolean? = false
    /**
     * Page to open on once the adapter exists; 0 leaves the pager on the first page.
     */
    var index: Int? = 0
    var wrongId: String? = null
    var collectionExam: String? = null
    var examOfToday = false
    var allWrong: Boolean? = false
    /**
     * Created at most once by startTime; each one-second tick advances examTime.
     */
    private var timer: TimerSup? = null
    private var rx: io.reactivex.disposables.Disposable? = null
    /**
     * Elapsed milliseconds, shown as mm:ss; for example 65000 shows "01:05".
     */
    private var examTime: Long = 0
    var examId: String? = null
    var continueId: String? = null

    /**
     * Answer-review mode gives 2. Today's exam, all-wrong or a wrong id gives 1. Otherwise the
     * stored preference is used, default 1. Each question bean takes this value in getItem.
     */
    fun getMode(): Int? = if (showAnswer!!) 2 else if (examOfToday || allWrong == true || StringUtils.isNotEmpty(wrongId)) 1 else readPref("appdev_exam_setting_of_mode", 1)

    override fun bindLayout(): Int {
        return R.layout.ac_exam
    }

    override fun initView(savedInstanceState: Bundle?) {
        val statusBarHeight = ScreenUtil.getStatusBarHeight()
        val navBarHeight = ScreenUtil.getNavBarHeight()
        ViewSizeUtils.setSize(findViewById(R.id.status_v), statusBarHeight, navBarHeight)
        ViewSizeUtils.setSize(findViewById(R.id.status_v1), statusBarHeight, navBarHeight)

        // The enabled theme uses dark grey #454545 for the bar icons and texts; otherwise light
        // grey #a5a5a5.
        val color: Int = Color.parseColor(if (AppHelper.isExamThemeEnabled()) "#454545" else "#a5a5a5")
        findViewById<Bar>(R.id.bar)?.returnPiv?.setTint(color)
        findViewById<PImageView>(R.id.temp_iv5)?.setTint(color)
        findViewById<TextView>(R.id.time_tv)?.setTextColor(color)
        findViewById<PImageView>(R.id.temp_iv4)?.setTint(color)
        findViewById<TextView>(R.id.temp_tv4)?.setTextColor(color)
        findViewById<PImageView>(R.id.temp_iv13)?.setTint(color)
        findViewById<TextView>(R.id.temp_tv13)?.setTextColor(color)
        findViewById<PImageView>(R.id.temp_iv2)?.setTint(color)
        findViewById<TextView>(R.id.exam_size_ptv)?.setTextColor(color)
        findViewById<PImageView>(R.id.temp_iv1)?.setTint(color)
        findViewById<TextView>(R.id.temp_tv1)?.setTextColor(color)
        // Sets the overlay alphas before data arrives; initData(ExamBean) applies them again after
        // the adapter is set.
        setTheme()
        // Configures the Album library for the whole process with a Glide-based loader, again on
        // every creation of this screen.
        val albumBuilder = AlbumConfig.newBuilder(this)
        albumBuilder.setAlbumLoader(AlbumImageLoaders.GlideAlbumLoaderChecked())
        Album.initialize(albumBuilder.build())
        // The timer row is hidden while reviewing answers.
        if (showAnswer != null && showAnswer!!) {
            findViewById<ConstraintLayout>(R.id.time_cl)?.visibility = View.GONE
        }
        // The delete button shows only when reviewing wrong questions (wrongId set or allWrong
        // true).
        findViewById<ConstraintLayout>(R.id.del_cl)?.visibility = if (wrongId == null && !allWrong!!) View.GONE else View.VISIBLE
        // && binds tighter than ||, so the mode-2 preference hides submit only for exams that are
        // not today's. This reads the preference with PrefUtils.getInt and no default, unlike
        // getMode. The same value goes to the answer sheet.
        val sendV = if (allWrong!!
                || StringUtils.anyNotEmpty(wrongId, collectionExam)
                || showAnswer!!
                || !examOfToday
                && PrefUtils.getInt("appdev_exam_setting_of_mode") == 2) View.GONE else View.VISIBLE
        findViewById<ConstraintLayout>(R.id.send_exam_cl)?.visibility = sendV
        findViewById<ConstraintLayout>(R.id.send_exam_cl)?.setOnClickListener {
            judgeSave()
        }
        findViewById<ConstraintLayout>(R.id.setting_cl)?.setOnClickListener {
            if (StringUtils.isNotNull(data)) {
                // Passes the current page's question id, or an empty string when the id is null.
                Pop.ExamSetting(this, data!!.data!!.result!![findViewById<PViewPager>(R.id.pvp)!!.currentItem].id ?: "").showPopupWindow(it)
            }
        }
        findViewById<ConstraintLayout>(R.id.answer_sheet_cl)?.setOnClickListener {
            if (data != null)
                Pop.AnswerSheet(data!!, sendV, getMode()!!, this).showPopupWindow()
        }
        // Keeps three pages on each side of the current one alive.
        findViewById<PViewPager>(R.id.pvp)?.offscreenPageLimit = 3
        findViewById<PViewPager>(R.id.pvp)?.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The counter is 1-based: position 2 of 10 shows "3/10".
                findViewById<TextView>(R.id.exam_size_ptv)?.text = "${position + 1}/${data?.data?.result!!.size}"
            }
        })
        // These topics let pop-ups and fragments toggle the theme, jump to a page and trigger
        // submission through the same judgeSave path.
        EventBus.register(this, "examThemeToggle") { _: Int? -> toggleTheme() }
        EventBus.register(this, "switchExam") { integer: Int -> findViewById<PViewPager>(R.id.pvp)?.setCurrentItem(integer, false) }
        EventBus.register(this, "answerSheetSubmit") { _: Int? ->
            judgeSave()
        }
        // The bar's return arrow behaves like the system back key.
        findViewById<Bar>(R.id.bar)?.setReturnClickListener { judgeSave(true) }
        findViewById<ConstraintLayout>(R.id.del_cl)?.setOnClickListener {
            if (data == null) return@setOnClickListener
            // This local shadows the index field; it is the page shown when delete is tapped.
            val index = findViewById<PViewPager>(R.id.pvp)!!.currentItem
            val request: HttpRequest<BaseBean> = Http.request(this, ApiConfig.questionDeleteUrl(), BaseBean())
            request.param("question_id", data!!.data!!.result!![index].id)
            request.asJson()
            request.onSuccess {
                // Removing the last remaining question leaves nothing to show, so the screen
                // closes.
                if (data!!.data?.result?.size == 1) {
                    showToast("该套试卷错题已全部移除")
                    finish()
                    return@onSuccess
                }
                // Removes the question from the in-memory list at the same position the server
                // call deleted.
                data!!.data?.result?.let { result -> (result as ArrayList<ExamBean.DataBean.ResultBean>).removeAt(index) }
                findViewById<PViewPager>(R.id.pvp)?.removeView(findViewById<PViewPager>(R.id.pvp)?.findViewWithTag<View>(index))
                // getItemPosition returns POSITION_NONE, so this rebuilds every page from the
                // shortened list.
                findViewById<PViewPager>(R.id.pvp)?.adapter?.notifyDataSetChanged()
                val size = data!!.data!!.result!!.size
                // With 5 questions before deletion: removing index 0 shows "1/4", index 2 shows
                // "3/4", and the last index 4 shows "4/4".
                findViewById<TextView>(R.id.exam_size_ptv)?.text = "${if (index == 0) 1 else if (index >= size) index else index + 1}/$size"
            }
            request.execute()
        }
    }

    override fun initData(intent: Intent?) {
        super.initData(intent)
        // "id" is sent as exam_id and "resultId" as user_exam_id when saving.
        examId = intent?.getStringExtra("id")
        continueId = intent?.getStringExtra("resultId")
        showAnswer = intent?.getBooleanExtra("showAnswer", false)
        index = intent?.getIntExtra("index", 0)
        wrongId = intent?.getStringExtra("wrongId")
        allWrong = intent?.getBooleanExtra("allWrong", false)
        collectionExam = intent?.getStringExtra("collectionExam")
    }

    // 存储数据
    private fun save(finished: Boolean = true, onBackPressed: Boolean = false) {
        // LinkedHashMap keeps question order in the JSON sent as answerData.
        val answers: MutableMap<String, String?> = LinkedHashMap()
        // Per-option score used for partial credit; a missing value throws here and nothing is
        // sent.
        val score = data?.data?.mul_single_score!!
        var totalScore = 0f
        for (bean in data!!.data?.result!!) {
            // The standard answer is Base64-decoded as UTF-8; if decoding throws, the raw string
            // is compared instead.
            val stdAnswer = try {
                String(Base64Utils.base64Decode(bean.std_answer), Charsets.UTF_8)
            } catch (e: Exception) {
                bean.std_answer
            }
            val stringBuilder = StringBuilder()
            if (StringUtils.isNotEmpty(bean.my_answer)) {
                // Partial credit needs a nonzero per-option score, type_id "1", and an answer that
                // differs from the standard one yet uses only options found in it. Both "AB" and
                // "AC" against "ABC" count.
                val multiCorrect: Boolean = score != 0f && bean.type_id == "1" && bean.my_answer != stdAnswer && bean.my_answer!!.all { stdAnswer!!.contains(it) }
                // Full credit needs an exact string match with the decoded standard answer.
                val correct: Boolean = bean.my_answer == try {
                    String(Base64Utils.base64Decode(bean.std_answer), Charsets.UTF_8)
                } catch (e: Exception) {
                    bean.std_answer
                }
                // Partial credit pays per chosen option: "AB" against "ABC" at 0.5 each scores
                // 1.0. A correct answer scores bean.score parsed as a float, and anything else
                // scores 0.
                val score1: Float = if (multiCorrect) bean.my_answer!!.length * score else if (correct) NumberUtils.toFloat(bean.score) else 0F
                // Each answered entry reads "status,answer,score,time", with status 1 correct, 2
                // wrong and 3 partial; for example "1,A,2.0,15". Unanswered entries are just "0".
                stringBuilder.append(if (multiCorrect) "3" else if (correct) 1 else 2).append(",")
                stringBuilder.append(if (StringUtils.isEmpty(bean.my_answer)) 0 else bean.my_answer)
                        .append(",")
                stringBuilder.append(score1).append(",")
                stringBuilder.append(bean.my_time)
                totalScore += score1
            } else {
                stringBuilder.append(0)
            }
            // A question without an id throws here and aborts the whole save.
            answers[bean.id ?: throw java.lang.NullPointerException()] = stringBuilder.toString()
        }
        if (data?.data != null) {
            // Stored on data so the result screen, which receives data through the sticky
            // "examResult" event, sees the computed score.
            data?.data?.score = totalScore
        }
        val request: HttpRequest<ExamSaveBean> = Http.request(this, ApiConfig.examSaveUrl(), ExamSaveBean())
        request.asJson()
        request.param("exam_id", examId)
        request.param("answerData", Gson().toJson(answers))
        request.param("total_score", data?.data?.total_score)
        request.param("score", totalScore)
        // examOfToday always reports type 1. Otherwise the value is read from "appdev_exam_setting_of_mode",
        // the key getMode reads.
        request.param("type", if (examOfToday) 1 else readPref("appdev_exam_setting_of_mode", 1))
        // 1 marks the attempt complete; 0 lets it be resumed later.
        request.param("finished", if (finished) 1 else 0)
        request.param("user_exam_id", continueId)
        // The profession and direction extras are forwarded unchanged.
        val m = intent?.getStringExtra("major")
        val d = intent?.getStringExtra("dir")
        request.param("profession_id", m)
        request.param("direction_id", d)
        // The back path only closes. A normal submit opens the result screen with the returned
        // record id, posts data as sticky and then closes.
        request.onSuccess {
            if (onBackPressed)
                finish()
            else {
                ExamResultAc.to(examOfToday, it?.data?.id, examId, "123")
                EventBus.postSticky(data, "examResult")
                finish()
            }
        }
        request.execute()
    }

    /**
     * Two overlaid layers and two status views swap by alpha 0/1 instead of visibility; the status
     * bar uses dark icons in day mode.
     */
    private fun setTheme() {
        val isDaytime = AppHelper.isExamThemeEnabled()
        findViewById<View>(R.id.daytime_ly)?.alpha = if (isDaytime) 1f else 0f
        findViewById<View>(R.id.night_ly)?.alpha = if (isDaytime) 0f else 1f
        findViewById<View>(R.id.status_v)?.alpha = if (isDaytime) 1f else 0f
        findViewById<View>(R.id.status_v1)?.alpha = if (isDaytime) 0f else 1f
        imBar1?.statusBarDarkFont(isDaytime)?.init()
    }

    /**
     * Stores the question set and installs a state adapter that builds an ExamFm per page.
     */
    fun initData(data: ExamBean) {
        this.data = data
        val result: List<ExamBean.DataBean.ResultBean>? = data.data?.result
        findViewById<PViewPager>(R.id.pvp)?.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return data.data?.result?.size ?: 0
            }

            override fun getItem(position: Int): ExamFm {
                return ExamFm().setData(
                        data.data?.mul_single_score ?: 0f, result!![position].apply {
                    mode = this@ExamUIAc.getMode()!!
                })
            }

            // Forces every page to be recreated on notifyDataSetChanged, which deletion relies on.
            override fun getItemPosition(`object`: Any): Int {
                return POSITION_NONE
            }
        }
        // Posting waits until the pager has been laid out, then sets the counter, starts the
        // timer, shows the content and jumps to the requested index.
        findViewById<PViewPager>(R.id.pvp)?.post {
            findViewById<TextView>(R.id.exam_size_ptv)?.text = "1/${data.data!!.result!!.size}"
            setTheme()
            startTime()
            findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showContent()
            if (StringUtils.isNotNull(index) && index != 0) {
                findViewById<PViewPager>(R.id.pvp)?.setCurrentItem(index!!, false)
            }
        }
    }

    /**
     * When isExamThemeEnabled is true, this writes the "Exam_Theme_" pref, fades to the night
     * layer and posts false on "toggleExamTheme". Otherwise it removes the pref, posts true and
     * fades back. Each fade runs for 500 ms and only when the view is not already at its target
     * alpha.
     */
    private fun toggleTheme() {
        if (AppHelper.isExamThemeEnabled()) {
            PrefUtils.put("Exam_Theme_", "123")
            if (findViewById<View>(R.id.night_ly)?.alpha != 1f)
                AnimUtils.fade(findViewById(R.id.night_ly), 0f, 1f, 500)
            if (findViewById<View>(R.id.daytime_ly)?.alpha != 0f)
                AnimUtils.fade(findViewById(R.id.daytime_ly), 1f, 0f, 500)
            if (findViewById<View>(R.id.status_v1)?.alpha != 1f)
                AnimUtils.fade(findViewById(R.id.status_v1), 0f, 1f, 500)
            if (findViewById<View>(R.id.status_v)?.alpha != 0f)
                AnimUtils.fade(findViewById(R.id.status_v), 1f, 0f, 500)
            imBar1?.statusBarDarkFont(false)?.init()
            EventBus.post(false, "toggleExamTheme")
        } else {
            PrefUtils.remove("Exam_Theme_")
            EventBus.post(true, "toggleExamTheme")
            if (findViewById<View>(R.id.night_ly)?.alpha != 0f)
                AnimUtils.fade(findViewById(R.id.night_ly), 1f, 0f, 500)
            if (findViewById<View>(R.id.daytime_ly)?.alpha != 1f)
                AnimUtils.fade(findViewById(R.id.daytime_ly), 0f, 1f, 500)
            if (findViewById<View>(R.id.status_v1)?.alpha != 0f)
                AnimUtils.fade(findViewById(R.id.status_v1), 1f, 0f, 500)
            if (findViewById<View>(R.id.status_v)?.alpha != 1f)
                AnimUtils.fade(findViewById(R.id.status_v), 0f, 1f, 500)
            imBar1?.statusBarDarkFont(true)?.init()
        }
    }

    private fun startTime() {
        if (rx != null)
            return
        // The guard stops repeated calls from stacking timers; none starts while isChangeUi() is
        // false.
        if (!isChangeUi() || timer != null) return
        timer = TimerSup(object : Callback<TimerSup> {
            override fun callback(timer: TimerSup) {
                examTime += 1000
                findViewById<TextView>(R.id.time_tv)?.text = TimeUtils.format(examTime, SimpleDateFormat("mm:ss"))
            }
        }, 0, 1000).apply { start(this@ExamUIAc) }
    }

    /**
     * Decides whether leaving or submitting saves, asks the user or just closes; onBackPressed
     * selects the leaving rules.
     */
    fun judgeSave(onBackPressed: Boolean = false) {
        // Review modes never submit answers.
        if (allWrong!! || StringUtils.anyNotEmpty(wrongId, collectionExam) || showAnswer!!) {
            finish()
            return
        }
        // Without data, back closes the screen and submit does nothing.
        if (data == null) {
            if (onBackPressed)
                finish()
            return
        }
        var unAnswerSize = 0
        if (data?.data != null && data?.data?.result != null)
            for (resultBean in data!!.data!!.result!!)
                if (StringUtils.isEmpty(resultBean.my_answer)) ++unAnswerSize
        // If nothing is answered (10 of 10 empty), the screen closes without saving, either way.
        if (unAnswerSize == data!!.data!!.result!!.size) {
            finish()
            return
        }
        if (onBackPressed) {
            // A fully answered exam is saved as finished even when leaving.
            if (unAnswerSize == 0)
                save(onBackPressed = true)
            else if (unAnswerSize == continueExamUnDoneNum) // 退出考试
                finish()
            else {
                CommPop(this).apply {
                    showCancel()
                    setContent(SpanUtil().apply {
                        append("确认退出 ?\n")
                        setFontSize(14, true)
                        append("\n未做完试卷可在做题记录中继续做题")
                        setFontSize(11, true)
                        setForegroundColor(Color.parseColor("#666666"))
                    }.create())
                    setOnConfirmListener(object : CommPop.OnConfirmListener {
                        override fun onConfirm(pop: CommPop?, content: String?) {
                            pop!!.dismiss()
                            // unAnswerSize is never 0 here, so confirming saves the attempt as
                            // unfinished and closes.
                            save(unAnswerSize == 0, true)
                        }
                    })
                }.show()
            }
        } else {
            // Submitting with gaps shows a prompt to submit anyway or open the answer sheet at the
            // unanswered questions.
            if (unAnswerSize == 0)
                save()
            else {
                Pop.JudgeSaveExam(unAnswerSize, this, object : Pop.OnJudgeSaveLis {
                    override fun onContinueSubmit() {
                        save()
                    }

                    override fun onSeeUnTopic() {
                        // Same submit-button rule as sendV in initView, written as its negation.
                        Pop.AnswerSheet(data!!, if (!allWrong!! && !StringUtils.anyNotEmpty(wrongId, collectionExam) && !showAnswer!! && (examOfToday || PrefUtils.getInt("appdev_exam_setting_of_mode") != 2)) View.VISIBLE else View.GONE, getMode()!!, this@ExamUIAc).showPopupWindow()
                    }

                }).showPopupWindow()
            }
        }
    }

    /**
     * Cycles the stored font size 16 → 20 → 24 → 26; any other stored value, 26 included, goes
     * back to 16. The new size is then posted for the question pages.
     */
    override fun doBusiness() {
        EventBus.register(this, "toggleFontSize") { _: Int? ->
            var newSize: Int = 16
            val result = readPref("jdoe_font_size", 16f)
            if (result == 16f) {
                newSize = 20
            } else if (result == 20f) {
                newSize = 24
            } else if (result == 24f) {
                newSize = 26
            }
            PrefUtils.put("jdoe_font_size", newSize.toFloat())
            EventBus.post(newSize, "toggleFontSizeHandOut")
        }
    }

    /**
     * System back goes through the same save-or-close rules as the bar's return arrow.
     */
    override fun onBackPressed() {
        judgeSave(true)
    }

}
