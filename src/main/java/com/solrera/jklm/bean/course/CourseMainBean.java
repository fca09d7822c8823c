/*
 * Mirrors the course home answer as public fields under data: lists of banners, menu entries,
 * notices and pushes, and a single ad object. Every field is null when the answer lacks it, and
 * only toTopBannerImgUrl adds logic.
 */
package com.solrera.jklm.bean.course;

import com.solrera.jklm.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程首页: top banners, menu, live notices, course packages (push) and the question-bank card (ad).
 */
public class CourseMainBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public List<TopBannerBean> top_banner;
        public List<MenuBean> menu;
        public List<NoticeBean> notice;
        public List<PushBean> push;
        public AdBean ad;

        /** The top banners' image urls, in banner order. */
        public List<String> toTopBannerImgUrl() {
            List<String> list = new ArrayList<>();
            if (top_banner != null) for (TopBannerBean bean : top_banner) list.add(bean.image_url);
            return list;
        }

        public static class TopBannerBean {
            public String id;
            public String title;
            public String image_url;
            public String page_type;
            public String page_url;
            /**
             * Holds profession_id and direction_id; null when the banner has none.
             */
            public QueryBean query;
        }

        public static class QueryBean {
            public String profession_id;
            public String direction_id;
        }

        public static class MenuBean {
            public String name;
            public String image;
            public String key;
            public String url;
        }

        public static class NoticeBean {
            public String id;
            public String title;
            public String image;
            public String direction_name;
            public String org_name;
            public String teacher_name;
            public String status;
            public long start_time;
            public boolean is_top;
            public boolean is_bottom;

            /**
             * isIs_top and setIs_top, with the bottom pair below, are the JavaBean accessor names
             * of the boolean fields is_top and is_bottom; the fields themselves are public too.
             */
            public boolean isIs_top() {
                return is_top;
            }

            public void setIs_top(boolean is_top) {
                this.is_top = is_top;
            }

            public boolean isIs_bottom() {
                return is_bottom;
            }

            public void setIs_bottom(boolean is_bottom) {
                this.is_bottom = is_bottom;
            }
        }

        public static class PushBean {
            public String id;
            public String title;
            public String cover;
            public String avatars;
            public double current_price;
        }

        public static class AdBean {
            public boolean status;
            public String url;
        }
    }
}
