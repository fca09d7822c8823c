/*
 * Holds one exam question with its text, answers, analysis and images, plus progress fields that
 * start at false or 0. Because it is Serializable, an instance can be written whole, for example
 * into an Intent extra, and that carries every field, including user_answer and the flags. Some
 * setters return this so calls chain, while the rest return void, so a chain must end before any
 * void setter.
 */
package com.dramevia.wk.model.bean.practice;

import java.io.Serializable;

public class ExamDeDeBean implements Serializable {

    private String id;
    private String exam_id;
    private String question;
    private String answer;
    private String analysis;
    private String type_id;
    private String parent_id;
    private String case_content;
    private String std_answer;//标准答案
    /**
     * Score stays a String, so summing question scores needs parsing first.
     */
    private String score;
    //是否看过答案的标签
    private Boolean look_Answer = false;
    /**
     * The Boolean flags are boxed and start as false, but a setter given null stores null, and
     * unboxing that into a boolean throws NullPointerException.
     */
    private Boolean cov = false;
    /**
     * cur_position and total_num default to 0, so a question never given them reads as position 0
     * of 0.
     */
    private int cur_position = 0;
    private int total_num = 0;
    private String user_answer;
    /**
     * No range is enforced; any int can be stored.
     */
    private int state = 0;
    private Boolean examType = false;
    private String question_img;

    public String getQuestion_img() {
        return question_img;
    }

    public void setQuestion_img(String question_img) {
        this.question_img = question_img;
    }

    public String getAnalysis_img() {
        return analysis_img;
    }

    public void setAnalysis_img(String analysis_img) {
        this.analysis_img = analysis_img;
    }

    /**
     * Declared after its accessors; Java allows that, and the default null applies until it is
     * set.
     */
    private String analysis_img;


    /**
     * hasWrong is also boxed, starts false, and follows the same null rule as the flags above.
     */
    private Boolean hasWrong = false;

    public Boolean getHasWrong() {
        return hasWrong;
    }

    public void setHasWrong(Boolean hasWrong) {
        this.hasWrong = hasWrong;
    }

    public Boolean getLook_Answer() {
        return look_Answer;
    }

    public void setLook_Answer(Boolean look_Answer) {
        this.look_Answer = look_Answer;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public Boolean getCov() {
        return cov;
    }

    public void setCov(Boolean cov) {
        this.cov = cov;
    }

    public String getStd_answer() {
        return std_answer;
    }

    /**
     * Returns this, so bean.setStd_answer(a).setCur_position(2).setTotal_num(10) fills three
     * fields in one statement.
     */
    public ExamDeDeBean setStd_answer(String std_answer) {
        this.std_answer = std_answer;
        return this;
    }

    public int getCur_position() {
        return cur_position;
    }

    public ExamDeDeBean setCur_position(int cur_position) {
        this.cur_position = cur_position;
        return this;
    }

    public Boolean getExamType() {
        return examType;
    }

    public ExamDeDeBean setExamType(Boolean examType) {
        this.examType = examType;
        return this;
    }

    public int getTotal_num() {
        return total_num;
    }

    public ExamDeDeBean setTotal_num(int total_num) {
        this.total_num = total_num;
        return this;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getType_id() {
        return type_id;
    }

    /**
     * Also chainable, unlike setParent_id just below, which returns void.
     */
    public ExamDeDeBean setType_id(String type_id) {
        this.type_id = type_id;
        return this;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getCase_content() {
        return case_content;
    }

    public void setCase_content(String case_content) {
        this.case_content = case_content;
    }
}
