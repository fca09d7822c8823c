/*
 * Holds one course's detail record as plain data: the outer class wraps a DataBean, which carries
 * descriptive text, prices, times, counters, a MarkBean summary and a list of CardBean entries.
 * Each level has public fields with getters and setters that store and return values unchanged, so
 * no field is derived from another. Primitive fields read 0 when unset, while String, list and
 * nested-bean fields read null. This class does no validation, no parsing of text that holds
 * numbers and no comparison of the time fields.
 */
package com.solrera.jklm.bean.course;

import com.solrera.jklm.bean.BaseBean;

import java.util.List;

/**
 * 课程详情
 *
 */
public class CourseDeBean extends BaseBean {


    /**
     * Null until set, and every detail read goes through it, so check it before calling
     * getData().getTitle() or similar.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        public String avatars;
        /**
         * buy_num, and video_num further down, are Strings rather than ints, so an unset value is
         * null, not 0, and callers parse it themselves.
         */
        public String buy_num;
        /**
         * Price appears in two types: current_price is a float defaulting to 0, while price below
         * is a String. Setting one never updates the other.
         */
        public float current_price = 0;
        public String content;
        public String cover;
        public String details;
        public String direction_id;
        public String direction_name;
        /**
         * The time fields are primitive longs defaulting to 0, so an unset time reads as 0 and
         * cannot be told apart from an explicit zero.
         */
        public long end_time = 0;
        public String id;
        public String intro;
        /**
         * Nested summary that is null when unset, so getMark().getNum() needs a null check on
         * getMark() first.
         */
        public MarkBean mark;
        /**
         * now_time shares the 0 default with start_time and end_time, and this class never
         * compares the three.
         */
        public long now_time = 0;
        public String org_name;
        public String p_title;
        public String price;
        public String price_type;
        /**
         * An int stored as given; setPrivilege does no range check.
         */
        public int privilege;
        public String profession_id;
        public String profession_name;
        public long start_time = 0;
        public String teacher_name;
        public String title;
        public String type;
        public String uid;
        public String url;
        public String video_num;
        /**
         * getCard returns this list by reference, so adding or removing entries through it changes
         * this bean. It stays null when never set.
         */
        public List<CardBean> card;
        /**
         * The explicit 0 equals the int default; setCollect stores any int with no toggling logic.
         */
        public int collect = 0;

        /**
         * validity is an int and validity_cn a separate String. Neither setter updates the other,
         * so change both together to keep them consistent.
         */
        public int validity;
        public String validity_cn;
        /**
         * Separate from CardBean.is_have. Each level keeps its own flag, and nothing here copies
         * one to the other.
         */
        public int is_have;

        public String getAvatars() {
            return avatars;
        }

        public String getBuy_num() {
            return buy_num;
        }

        public List<CardBean> getCard() {
            return card;
        }

        public int getCollect() {
            return collect;
        }

        public String getContent() {
            return content;
        }

        public String getCover() {
            return cover;
        }

        /**
         * Returns the float as stored; a float cannot hold most decimals exactly, so 0.1f reads
         * back as the nearest float, not exactly 0.1.
         */
        public float getCurrent_price() {
            return current_price;
        }

        public String getDetails() {
            return details;
        }

        public String getDirection_id() {
            return direction_id;
        }

        public String getDirection_name() {
            return direction_name;
        }

        /**
         * Returns 0 when end_time was never set, because the field is a primitive long.
         */
        public long getEnd_time() {
            return end_time;
        }

        public String getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public int getIs_have() {
            return is_have;
        }

        public MarkBean getMark() {
            return mark;
        }

        public long getNow_time() {
            return now_time;
        }

        public String getOrg_name() {
            return org_name;
        }

        public String getP_title() {
            return p_title;
        }

        public String getPrice() {
            return price;
        }

        public String getPrice_type() {
            return price_type;
        }

        public int getPrivilege() {
            return privilege;
        }

        public String getProfession_id() {
            return profession_id;
        }

        public String getProfession_name() {
            return profession_name;
        }

        public long getStart_time() {
            return start_time;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns only the int form; the text form comes from getValidity_cn and may not match if
         * only one was set.
         */
        public int getValidity() {
            return validity;
        }

        public String getValidity_cn() {
            return validity_cn;
        }

        public String getVideo_num() {
            return video_num;
        }

        public void setAvatars(String avatars) {
            this.avatars = avatars;
        }

        public void setBuy_num(String buy_num) {
            this.buy_num = buy_num;
        }

        public void setCard(List<CardBean> card) {
            this.card = card;
        }

        public void setCollect(int collect) {
            this.collect = collect;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        /**
         * Stores the float as given, and any value is accepted, including negative ones and NaN.
         */
        public void setCurrent_price(float current_price) {
            this.current_price = current_price;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public void setDirection_id(String direction_id) {
            this.direction_id = direction_id;
        }

        public void setDirection_name(String direction_name) {
            this.direction_name = direction_name;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setIs_have(int is_have) {
            this.is_have = is_have;
        }

        public void setMark(MarkBean mark) {
            this.mark = mark;
        }

        public void setNow_time(long now_time) {
            this.now_time = now_time;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public void setP_title(String p_title) {
            this.p_title = p_title;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPrice_type(String price_type) {
            this.price_type = price_type;
        }

        public void setPrivilege(int privilege) {
            this.privilege = privilege;
        }

        public void setProfession_id(String profession_id) {
            this.profession_id = profession_id;
        }

        public void setProfession_name(String profession_name) {
            this.profession_name = profession_name;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setValidity(int validity) {
            this.validity = validity;
        }

        public void setValidity_cn(String validity_cn) {
            this.validity_cn = validity_cn;
        }

        public void setVideo_num(String video_num) {
            this.video_num = video_num;
        }

        /**
         * Summary attached to the course detail: mark is text and num is an int that reads 0 when
         * unset.
         */
        public static class MarkBean {

            public String mark;
            public int num;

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

        /**
         * One entry in the course's card list. Every field is a String except is_have, so values
         * such as cut_money, need_money, num, use_day and use_num stay as text and read null when
         * unset.
         */
        public static class CardBean {

            public String cut_money;
            public String id;
            public String if_send;
            public String if_show;
            /**
             * An int that reads 0 when unset, unlike the String fields around it, which read null.
             */
            public int is_have;
            public String need_money;
            public String num;
            /**
             * Each *_cn field is a separate String from its partner, such as send_end_cn and
             * send_end, and each setter changes only its own field, so setting send_end does not
             * refresh send_end_cn.
             */
            public String send_end;
            public String send_end_cn;
            public String send_start;
            public String send_start_cn;
            public String status;
            public String teacher_uid;
            public String title;
            public String type;
            public String use_day;
            public String use_num;
            public String valid_end;
            public String valid_end_cn;
            public String valid_goods_id;
            public String valid_live_id;
            public String valid_start;
            public String valid_start_cn;

            public String getCut_money() {
                return cut_money;
            }

            public String getId() {
                return id;
            }

            public String getIf_send() {
                return if_send;
            }

            public String getIf_show() {
                return if_show;
            }

            public int getIs_have() {
                return is_have;
            }

            public String getNeed_money() {
                return need_money;
            }

            public String getNum() {
                return num;
            }

            public String getSend_end() {
                return send_end;
            }

            public String getSend_end_cn() {
                return send_end_cn;
            }

            public String getSend_start() {
                return send_start;
            }

            public String getSend_start_cn() {
                return send_start_cn;
            }

            public String getStatus() {
                return status;
            }

            public String getTeacher_uid() {
                return teacher_uid;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getUse_day() {
                return use_day;
            }

            public String getUse_num() {
                return use_num;
            }

            public String getValid_end() {
                return valid_end;
            }

            public String getValid_end_cn() {
                return valid_end_cn;
            }

            public String getValid_goods_id() {
                return valid_goods_id;
            }

            public String getValid_live_id() {
                return valid_live_id;
            }

            public String getValid_start() {
                return valid_start;
            }

            public String getValid_start_cn() {
                return valid_start_cn;
            }

            /**
             * Stores the text unchanged with no format check, so an empty string or any other text
             * is accepted.
             */
            public void setCut_money(String cut_money) {
                this.cut_money = cut_money;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIf_send(String if_send) {
                this.if_send = if_send;
            }

            public void setIf_show(String if_show) {
                this.if_show = if_show;
            }

            public void setIs_have(int is_have) {
                this.is_have = is_have;
            }

            public void setNeed_money(String need_money) {
                this.need_money = need_money;
            }

            /**
             * Takes a String, unlike MarkBean.setNum, which takes an int; the two fields are
             * unrelated.
             */
            public void setNum(String num) {
                this.num = num;
            }

            public void setSend_end(String send_end) {
                this.send_end = send_end;
            }

            public void setSend_end_cn(String send_end_cn) {
                this.send_end_cn = send_end_cn;
            }

            public void setSend_start(String send_start) {
                this.send_start = send_start;
            }

            public void setSend_start_cn(String send_start_cn) {
                this.send_start_cn = send_start_cn;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTeacher_uid(String teacher_uid) {
                this.teacher_uid = teacher_uid;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUse_day(String use_day) {
                this.use_day = use_day;
            }

            public void setUse_num(String use_num) {
                this.use_num = use_num;
            }

            public void setValid_end(String valid_end) {
                this.valid_end = valid_end;
            }

            public void setValid_end_cn(String valid_end_cn) {
                this.valid_end_cn = valid_end_cn;
            }

            /**
             * valid_goods_id and valid_live_id are independent Strings, and setting one leaves the
             * other as it was.
             */
            public void setValid_goods_id(String valid_goods_id) {
                this.valid_goods_id = valid_goods_id;
            }

            public void setValid_live_id(String valid_live_id) {
                this.valid_live_id = valid_live_id;
            }

            public void setValid_start(String valid_start) {
                this.valid_start = valid_start;
            }

            /**
             * Like every setter in CardBean, stores the argument as given, null included, and
             * returns nothing.
             */
            public void setValid_start_cn(String valid_start_cn) {
                this.valid_start_cn = valid_start_cn;
            }
        }
    }
}
