/*
 * Models an exam result payload: a total score plus two nested holders, result and type, that use
 * the same four field names. Result keeps four lists of ExamDeDeBean questions and type keeps four
 * strings, so the list and the string that share a name can be read side by side. Every accessor
 * is a plain get or set with no checks, so any part left unset reads as null.
 */
package com.dramevia.wk.model.bean.practice;

import com.dramevia.wk.base.BaseBean;

import java.util.List;

public class ExamDeBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as text, so a caller needing arithmetic must parse it, and null or non-numeric text
         * fails there.
         */
        private String total_score;
        private ResultBean result;
        private TypeBean type;

        public String getTotal_score() {
            return total_score;
        }

        public void setTotal_score(String total_score) {
            this.total_score = total_score;
        }

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public TypeBean getType() {
            return type;
        }

        public void setType(TypeBean type) {
            this.type = type;
        }

        public static class ResultBean {
            /**
             * Each getter returns the stored list itself, so editing it changes what this holder
             * sees.
             */
            private List<ExamDeDeBean> fuck0;
            private List<ExamDeDeBean> fuck1;
            private List<ExamDeDeBean> fuck2;
            private List<ExamDeDeBean> fuck3;

            public List<ExamDeDeBean> getFuck0() {
                return fuck0;
            }

            public void setFuck0(List<ExamDeDeBean> fuck0) {
                this.fuck0 = fuck0;
            }

            public List<ExamDeDeBean> getFuck1() {
                return fuck1;
            }

            public void setFuck1(List<ExamDeDeBean> fuck1) {
                this.fuck1 = fuck1;
            }

            public List<ExamDeDeBean> getFuck2() {
                return fuck2;
            }

            public void setFuck2(List<ExamDeDeBean> fuck2) {
                this.fuck2 = fuck2;
            }

            public List<ExamDeDeBean> getFuck3() {
                return fuck3;
            }

            public void setFuck3(List<ExamDeDeBean> fuck3) {
                this.fuck3 = fuck3;
            }

        }

        public static class TypeBean {
            /**
             * Named to mirror the four lists in ResultBean; nothing in this class ties a string to
             * its list.
             */
            private String fuck0;
            private String fuck1;
            private String fuck2;
            private String fuck3;

            public String getFuck0() {
                return fuck0;
            }

            public void setFuck0(String fuck0) {
                this.fuck0 = fuck0;
            }

            public String getFuck1() {
                return fuck1;
            }

            public void setFuck1(String fuck1) {
                this.fuck1 = fuck1;
            }

            public String getFuck2() {
                return fuck2;
            }

            public void setFuck2(String fuck2) {
                this.fuck2 = fuck2;
            }

            public String getFuck3() {
                return fuck3;
            }

            public void setFuck3(String fuck3) {
                this.fuck3 = fuck3;
            }
        }
    }
}
