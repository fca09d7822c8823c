/*
 * Holds a comment listing as plain data: a DataBean with two int flags, a list of ListInfoBean
 * comment entries and a TotalBean summary. Fields are public and paired with getters and setters
 * that store and return values unchanged. No field is derived from another, and the num in
 * TotalBean is not computed from the size of list_info.
 */
package com.solrera.jklm.bean.course;

import com.solrera.jklm.bean.BaseBean;

import java.util.List;

public class CourseCommentList1Bean extends BaseBean {


    /**
     * Null until set; getData returns it as is, so chained reads like getData().getTotal() need a
     * null check first.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The explicit 0 matches Java's default for int, so an instance built without setting
         * these reads both flags as 0.
         */
        public int is_have = 0;

        public int is_judge = 0;
        /**
         * Returned by reference and null when never set, so check it before iterating.
         */
        public List<ListInfoBean> list_info;
        /**
         * Null when unset, separate from list_info, and never refreshed when list_info changes.
         */
        public TotalBean total;

        public int getIs_have() {
            return is_have;
        }

        public int getIs_judge() {
            return is_judge;
        }

        public List<ListInfoBean> getList_info() {
            return list_info;
        }

        public TotalBean getTotal() {
            return total;
        }

        public void setIs_have(int is_have) {
            this.is_have = is_have;
        }

        public void setIs_judge(int is_judge) {
            this.is_judge = is_judge;
        }

        public void setList_info(List<ListInfoBean> list_info) {
            this.list_info = list_info;
        }

        public void setTotal(TotalBean total) {
            this.total = total;
        }

        /**
         * One comment entry. Every field is a String, including the time, id and mark values, so
         * this class does no numeric or date parsing and unset fields stay null.
         */
        public static class ListInfoBean {
            public String add_time;
            public String add_time_cn;
            public String avatars;
            public String content;
            public String gid;
            public String id;
            public String mark;
            public String period;
            public String uid;
            public String username;

            public String getAdd_time() {
                return add_time;
            }

            public String getAdd_time_cn() {
                return add_time_cn;
            }

            public String getAvatars() {
                return avatars;
            }

            public String getContent() {
                return content;
            }

            public String getGid() {
                return gid;
            }

            public String getId() {
                return id;
            }

            public String getMark() {
                return mark;
            }

            public String getPeriod() {
                return period;
            }

            public String getUid() {
                return uid;
            }

            public String getUsername() {
                return username;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public void setAdd_time_cn(String add_time_cn) {
                this.add_time_cn = add_time_cn;
            }

            public void setAvatars(String avatars) {
                this.avatars = avatars;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

            public void setPeriod(String period) {
                this.period = period;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }

        /**
         * Summary block: mark is text and num is an int that reads 0 when unset, so an unset num
         * cannot be told apart from an explicit 0.
         */
        public static class TotalBean {

            public String mark;
            public int num = 0;

            public String getMark() {
                return mark;
            }

            public int getNum() {
                return num;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }
}
