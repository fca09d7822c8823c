/*
 * Shows one exam question and runs its answering flow for the hosting ExamActivity. setData must
 * supply the question bean before the view is built. initView decodes the Base64 reference answer
 * once and wires the toolbar. doBusiness then fills the stem, case material, options and analysis,
 * and sets visibility by mode: look_Answer for review, examType for practice with instant
 * feedback, otherwise answers move the activity on. Option taps rebuild user_answer, verifyAnswer
 * grades it through updateState and markAnswers, and bean changes go back to the activity through
 * notifyData.
 */
package com.dramevia.wk.view.fm.exam

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.R
import com.dramevia.wk.utils.ToastHelper
import com.dramevia.wk.utils.http.HttpRequest
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.base.BaseFm
import com.dramevia.wk.model.bean.practice.CurOptionsBean
import com.dramevia.wk.model.bean.practice.ExamDeDeBean
import com.dramevia.wk.view.ac.practice.ExamActivity
import com.dramevia.wk.view.popup.SwitchBgPop
import kotlinx.android.synthetic.main.fm_exam.*
import razerdp.basepopup.BasePopupWindow
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.review.PTextView
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EncodeUtil
import win.zwping.plib.natives.utils.ResourceUtil
import win.zwping.plib.natives.utils.SpanUtil

/**
 * Describe:试卷
 */
class ExamFm : BaseFm<BaseView, BasePresenter<BaseView>>() {
    /**
     * Built in doBusiness; the click handlers, saveUserAnswer and markAnswers all read it, so they
     * must not run before the options are bound.
     */
    lateinit var adapter:Adapter
    lateinit var bean:ExamDeDeBean

    /**
     * Must be called before the fragment's view is created, because initView and doBusiness read
     * the lateinit bean and would throw without it. Returns the fragment so it can be chained.
     */
    fun setData(bean:ExamDeDeBean):ExamFm{
        isLazyLoad = false
        this.bean=bean
        return this
    }

    override fun bindLayout(): Int {
        return R.layout.fm_exam
    }

    override fun initView() {

        // The cov flag marks std_answer as already decoded, so rebuilding the view on the same
        // bean doesn't decode it twice. If decoding fails, the error is printed and std_answer
        // keeps its raw value.
        try {
            if(!bean.cov){
                bean.setStd_answer(String(EncodeUtil.base64Decode(bean.std_answer))).cov=true
            }
        }catch (e:Exception){
            println("解密出错"+ e.printStackTrace())
        }

        (baseAc() as ExamActivity).switchBg()

        bar?.setReturnListener {
            (baseAc() as ExamActivity).sendExamLogic()
        }

        // Dismissing the background popup re-applies the activity's background to this page.
        setting_cl?.setOnClickListener {
           SwitchBgPop(context!!).a(object : BasePopupWindow.OnDismissListener() {
               override fun onDismiss() {
                   (baseAc() as ExamActivity).switchBg()
               }
           }).a(it)
        }

        // The submit button appears only after a multiple-choice tap. datum_tv is shown again in
        // doBusiness only for case questions.
        submit_btn?.visibility=View.GONE
        datum_tv?.visibility=View.GONE
    }

    override fun doBusiness() {
        // Posting defers the binding to the UI thread's queue, so it runs after the bar view has
        // been attached.
        bar?.post {
            //计时器
            time_cl?.visibility=if(bean.look_Answer) View.GONE else View.VISIBLE
            //交卷
            send_exam_cl?.visibility=if(bean.look_Answer) View.GONE else View.VISIBLE
            //解析
            parsing_de_cl?.visibility=if(bean.look_Answer) View.VISIBLE else View.GONE

            parsing_cl?.visibility = if(bean.examType) View.VISIBLE else View.GONE
            parsing_cl?.setOnClickListener {
                // The analysis can only be toggled before any answer is chosen and outside review.
                // Hiding it clears every select flag, because opening it lets markAnswers flag the
                // correct options as selected.
                if (bean.look_Answer||EmptyUtil.isNotEmpty(bean.user_answer)) return@setOnClickListener
                if(parsing_de_cl?.visibility == View.VISIBLE) {
                    parsing_de_cl?.visibility = View.GONE
                    adapter.data.forEach { it.select=false }
                    adapter.notifyDataSetChanged()
                }else{
                    parsing_de_cl?.visibility = View.VISIBLE
                    // With no user answer, updateState only flags the correct options. The 400 ms
                    // delay lets the panel lay out before scrolling.
                    updateState()
                    parsing_de_cl?.postDelayed({psv.scrollDown() },400)

                }
            }

            del_wrong_cl?.visibility=if (bean.hasWrong)View.VISIBLE else View.GONE
            del_wrong_cl?.setOnClickListener {
                // On success, the activity drops this page at cur_position.
                HttpRequest
                        .RequestBuilder(context!!,ApiConfig.ApiUrls.delWrongUrl())
                        .resultBean(BaseBean())
                        .build()
                        .param("user_exam_id",(baseAc() as ExamActivity).getWrongExamId())
                        .param("question_id",bean.id)
                        .listener(lis = OnSuccessListener<BaseBean> {
                            (baseAc() as ExamActivity).delFm(bean.cur_position,this@ExamFm)
                        }).execute()

            }

            answer_sheet_cl?.setOnClickListener {
                (baseAc() as ExamActivity).showAnswerSheet()
            }

            send_exam_cl?.setOnClickListener {
                (baseAc() as ExamActivity).sendExamLogic()
            }

            datum_tv?.visibility=if(hasCaseType()) View.VISIBLE else View.GONE
            if(hasCaseType()) {
                topic_type_tv?.text= SpanUtil().append("案例题").append("查看资料回答问题").setFontSize(10,true).setForegroundColor(Color.parseColor("#909399")).create()
            }else{
                // Type codes: "0" single, "1" multiple, "2" true/false. Any other code leaves the
                // label unchanged.
                when(bean.type_id){
                    "0"-> topic_type_tv?.text="单选题"
                    "1"->topic_type_tv?.text="多选题"
                    "2"-> topic_type_tv?.text="判断题"
                }
            }
            // cur_position is zero-based, so index 4 of 20 shows "5/20".
            temp_tv2?.text="${bean.cur_position+1}/${bean.total_num}"
            topic_num_tv?.text="${bean.score}分"
            if(EmptyUtil.isNotEmpty(bean.case_content)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    datum_tv?.text = Html.fromHtml(bean.case_content, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    datum_tv?.text = Html.fromHtml(bean.case_content)
                }
            }
            //题干
            title_tv?.setHtmlText(bean.question)

            if(EmptyUtil.isEmpty(bean.question_img)){
                title_rv?.visibility = View.GONE
            }else{
                title_rv?.visibility = View.VISIBLE
                title_rv?.setData(bean.question_img)
            }

            //选项
            val options= mutableListOf<CurOptionsBean>()
            // Each segment is a label, one separator character, then the text. For example,
            // "B.Paris" gives label "B" and text "Paris". True/false options take their label from
            // the index (0 gives "A"). A segment shorter than 2 characters keeps its whole text.
            bean.answer.split("-|-|-").forEachIndexed { index, s ->
                var temp=s
                val o=if (bean.type_id=="2") cov(index) else temp.substring(0,1)
                if (temp.length>=2) temp=temp.substring(2,temp.length)
                options.add(CurOptionsBean(o,temp,bean.type_id,isError(index),isSelect(index)))
            }
            adapter= Adapter(options)
            options_prv?.setAdapter(adapter)
            adapter.setOnItemClickListener { _, _, i ->
                //提交过了就不能在选了
                if(parsing_de_cl?.visibility == View.VISIBLE) return@setOnItemClickListener
                //做过的题不能修改，多选题按状态单独判断
                if((if (bean.type_id=="1") bean.state!=0 else EmptyUtil.isNotEmpty(bean.user_answer)) && EmptyUtil.isNotEmpty(bean.user_answer)) {
                    showToastInfo("已做过的题不能修改")
                    return@setOnItemClickListener
                }

                // saveUserAnswer must run after the toggle so that user_answer reflects the new
                // selection.
                adapter.data[i].select = !adapter.data[i].select
                adapter.notifyItemChanged(i)
                saveUserAnswer()
                // Multiple choice waits for the submit button. Single choice and true/false grade
                // immediately, passing the tapped label, which is never empty.
                if (bean.type_id=="1") {
                    submit_btn?.visibility = View.VISIBLE
                    submit_btn?.postDelayed({psv.scrollDown() },400)
                } else {
                    val answer = adapter.data[i]
                    verifyAnswer(answer.a)
                }
            }

            submit_btn?.setOnClickListener {
                it.visibility=View.GONE
                // multiAnswer returns null when nothing is selected, so verifyAnswer shows the
                // minimum-selection toast and the hidden button stays hidden.
                verifyAnswer(multiAnswer())
            }

            standard_answer_tv?.text= SpanUtil().append("参考答案：").append(judgeTopicV(bean.std_answer)).setForegroundColor(ResourceUtil.getColor(R.color.m_c)).create()

            // Coloured as correct only on exact string equality with std_answer, so the letter
            // order matters.
            if (EmptyUtil.isNotEmpty(bean.user_answer)) parsing_answer_tv?.text=  SpanUtil().append("选择答案：").append(judgeTopicV(bean.user_answer)).setForegroundColor(if (bean.std_answer==bean.user_answer)ResourceUtil.getColor(R.color.m_c) else Color.RED).create()

            // Reopening an answered practice question shows its analysis straight away.
            if(bean.examType&&EmptyUtil.isNotEmpty(bean.user_answer)) parsing_de_cl?.visibility=View.VISIBLE

            if(EmptyUtil.isNotEmpty(bean.analysis)) parsing_de_tv?.setHtmlText(bean.analysis)


            if(EmptyUtil.isEmpty(bean.analysis_img)){
                parsing_rv?.visibility = View.GONE
            }else{
                parsing_rv?.visibility = View.VISIBLE
                parsing_rv?.setData(bean.analysis_img)
            }

            set_cl?.visibility=View.VISIBLE
            remark_tv?.visibility=View.GONE
        }
    }

    /**
     * True when answers are revealed (review, or practice with an answer) and std_answer contains
     * this option's letter, or when user_answer contains it. For example, with std "A" and user
     * "B", it is true at indexes 0 and 1.
     */
    private fun isError(i:Int) = (((bean.examType&&EmptyUtil.isNotEmpty(bean.user_answer))||bean.look_Answer)&&EmptyUtil.isNotEmpty(bean.std_answer)&&bean.std_answer.contains(cov(i)))||(EmptyUtil.isNotEmpty(bean.user_answer)&&bean.user_answer.contains(cov(i)))

    /**
     * True in review or practice when both answers are non-empty and this letter was picked but is
     * not in std_answer.
     */
    private fun isSelect(i:Int)= (bean.look_Answer||bean.examType)&&!EmptyUtil.isEmptysII(bean.user_answer,bean.std_answer)&&bean.user_answer.contains(cov(i))&&!bean.std_answer.contains(cov(i))

    //验证答案
    private fun verifyAnswer(answer:String?){
        // Empty answers stop here, before state changes. After that, practice mode stays on the
        // page and shows the analysis, while other modes pass the bean to the activity's next.
        if (EmptyUtil.isEmpty(answer)){
            showToastInfo("请最少选择一个选项")
            return
        }
        updateState()

        if(bean.examType){
            parsing_de_cl?.visibility=View.VISIBLE
            if(EmptyUtil.isNotEmpty(bean.user_answer))  parsing_answer_tv?.text= SpanUtil().append("选择答案：").append(judgeTopicV(bean.user_answer)).setForegroundColor(if (bean.std_answer==bean.user_answer) ResourceUtil.getColor(R.color.m_c) else Color.RED).create()

            // The swipe hint is shown at most three times, counted in a persisted Hawk integer.
            if(HawkUtil.getInt("ExamFm_123")<3) {
                ToastHelper.instance().text("往左滑动 进入下一题").show()
                HawkUtil.put("ExamFm_123",HawkUtil.getInt("ExamFm_123") + 1)
            }
        }else{
            (baseAc() as ExamActivity).next(bean)
        }
    }

    private fun cov(p:String):Int{
        return when(p){
            "A" -> 0
            "B" -> 1
            "C" -> 2
            "D" -> 3
            "E" -> 4
            "F" -> 5
            "G" -> 6
            "H" -> 7
            "I" -> 8
            else -> 0
        }
    }

    private fun cov(p:Int):String{
        return when(p){

            0->"A"
            1->"B"
            2->"C"
            3->"D"
            4->"E"
            5->"F"
            6->"G"
            7->"H"
            8->"I"
            else ->"GG"
        }
    }

    /**
     * Only true/false questions are translated, A as true and B as false. Other values print a
     * message and return "GG".
     */
    private fun judgeTopicV(a:String):String{
        if(bean.type_id!="2") return a
        return when(a){
            "A"->"正确"
            "B"->"错误"
            else ->{ println("验证答案后台数据对不上$a") ;"GG" }
        }
    }

    /**
     * Letters are appended in list order, not tap order. For example, tapping C then A gives "AC".
     */
    private fun saveUserAnswer(){
        val s= StringBuilder()
        adapter.data.forEach { if (it.select) s.append(it.a) }
        bean.user_answer=s.toString()
        (baseAc() as ExamActivity).notifyData(bean)
    }


    /**
     * Same concatenation as saveUserAnswer, but null when nothing is selected.
     */
    private fun multiAnswer():String?{
        val s= StringBuilder()
        adapter.data.forEach { if (it.select) s.append(it.a) }
        return if(EmptyUtil.isEmpty(s))null else s.toString()
    }

    /**
     * State 1 is correct and 2 is wrong, and it is set only when there is an answer. Marking
     * always follows.
     */
    private fun updateState(){
        if(EmptyUtil.isNotEmpty(bean.user_answer)){
            bean.state=if (bean.std_answer==bean.user_answer) 1 else 2
            (baseAc() as ExamActivity).notifyData(bean)
        }
        markAnswers()
    }

    /**
     * Runs only in practice mode with a mismatch. For example, std "AC" and user "AB" flags A and
     * C as selected and B as error, then redraws all rows.
     */
    private fun markAnswers(){
        if(bean.examType){
            if (bean.user_answer!=bean.std_answer){
                bean.std_answer.forEach {
                    adapter.data[cov(it.toString())].select=true
                }
                if (EmptyUtil.isNotEmpty(bean.user_answer)){
                    bean.user_answer.forEach {
                        if (!bean.std_answer.contains(it))adapter.data[cov(it.toString())].error=true
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Draws each option row from its CurOptionsBean flags.
     */
    inner class Adapter(list: List<CurOptionsBean>?) : BaseQuickAdapter<CurOptionsBean, BaseViewHolder>(R.layout.item_options, list) {
        override fun convert(helper: BaseViewHolder?, item: CurOptionsBean?) {
            helper?.setText(R.id.options_state_tv, item?.a)
            helper?.getView<PTextView>(R.id.options_tv)?.setHtmlText(item?.b)
            // True/false rows hide the letter label but keep its space. Other rows remove the
            // judgement icon.
            if (item?.type_id == "2") {
                helper?.setVisible(R.id.options_state_tv,false)
            }else{
                helper?.setGone(R.id.judge_iv,false)
            }
            // select maps to the selected view state, and error disables the views. A null item
            // throws here.
            helper?.getView<TextView>(R.id.options_state_tv)?.isSelected = item?.select!!
            helper?.getView<TextView>(R.id.options_state_tv)?.isEnabled = !item?.error!!
            helper?.getView<ImageView>(R.id.judge_iv)?.isSelected = item?.select!!
            helper?.getView<ImageView>(R.id.judge_iv)?.isEnabled = !item?.error!!
            helper?.getView<TextView>(R.id.options_tv)?.isSelected = item?.select!!
            helper?.getView<TextView>(R.id.options_tv)?.isEnabled = !item?.error!!
        }
    }

    /**
     * A question counts as a case question only when it has a parent_id other than "0" and
     * non-empty case material.
     */
    private fun hasCaseType()=EmptyUtil.isNotEmpty(bean.parent_id)&&bean.parent_id!="0"&&EmptyUtil.isNotEmpty(bean.case_content)

    /**
     * Called by the activity to show the remaining time. It is null-safe when the view is gone.
     */
    fun upTime(s:String){
        time_tv?.text=s
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
