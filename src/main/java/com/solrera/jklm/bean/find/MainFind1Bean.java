/*
 * Holds the result of the discover-page request as plain data. The outer bean extends BaseBean and
 * carries one DataBean, which groups the page into a key string, a mid banner, and lists of top
 * banners, navigation tabs, menu entries, notices, promotion goods and pushed items. The notice,
 * promotion_goods and push lists take their element types from the course beans, so changing those
 * nested types in CourseMainBean or CourseListBean changes what this bean holds. Every banner
 * entry type carries the same QueryBean shape in its query field. No method here does more than
 * read or write one field.
 */
package com.solrera.jklm.bean.find;

import com.solrera.jklm.bean.BaseBean;
import com.solrera.jklm.bean.course.CourseListBean;
import com.solrera.jklm.bean.course.CourseMainBean;

import java.util.List;

/**
 * 发现页网络请求接口1
 */
public class MainFind1Bean extends BaseBean {

    /**
     * Stays null until set, since nothing in this class creates a DataBean; callers going through
     * getData() to reach a section must check for null first or risk a NullPointerException.
     */
    public DataBean data;

    /**
     * Returns the stored object itself, not a copy, so changes made through the result are seen by
     * this bean.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Replaces every section at once; passing null clears them all together.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each field is public and also has a getter and setter that touch only that field, so direct
     * access and accessor calls read or write the same value. List fields start as null, not empty
     * lists, until a setter or direct assignment fills them.
     */
    public static class DataBean {

        /**
         * This key is a String, while NavigateBean.key is an int; nothing here converts one to the
         * other, so the two cannot be compared without a parse.
         */
        public String key;
        /**
         * Unlike top_banner, which is a flat list, the mid banner is one object holding two lists,
         * small and big, each of which may be null on its own.
         */
        public MidBannerBean mid_banner;
        public List<TopBannerBean> top_banner;
        public List<NavigateBean> navigate;
        public List<MenuBean> menu;
        /**
         * Elements are CourseMainBean.DataBean.NoticeBean instances, so code that already handles
         * notices from that bean can take these unchanged.
         */
        public List<CourseMainBean.DataBean.NoticeBean> notice;
        /**
         * promotion_goods and push share one element type, CourseListBean.DataBean.ListInfoBean,
         * so items from either list can be passed to the same handling code.
         */
        public List<CourseListBean.DataBean.ListInfoBean> promotion_goods;
        public List<CourseListBean.DataBean.ListInfoBean> push;

        public String getKey() {
            return key;
        }

        /**
         * Getters hand back the list object itself, not a copy, so adding or removing items
         * through the returned list changes this bean's contents.
         */
        public List<TopBannerBean> getTop_banner() {
            return top_banner;
        }

        public List<NavigateBean> getNavigate() {
            return navigate;
        }


        public MidBannerBean getMid_banner() {
            return mid_banner;
        }

        public List<MenuBean> getMenu() {
            return menu;
        }

        public List<CourseMainBean.DataBean.NoticeBean> getNotice() {
            return notice;
        }

        public List<CourseListBean.DataBean.ListInfoBean> getPromotion_goods() {
            return promotion_goods;
        }

        public List<CourseListBean.DataBean.ListInfoBean> getPush() {
            return push;
        }

        public void setKey(String key) {
            this.key = key;
        }


        /**
         * Setters store the caller's list reference, so later changes the caller makes to that
         * list also show up here.
         */
        public void setTop_banner(List<TopBannerBean> top_banner) {
            this.top_banner = top_banner;
        }

        public void setNavigate(List<NavigateBean> navigate) {
            this.navigate = navigate;
        }

        public void setMid_banner(MidBannerBean mid_banner) {
            this.mid_banner = mid_banner;
        }

        public void setMenu(List<MenuBean> menu) {
            this.menu = menu;
        }

        public void setNotice(List<CourseMainBean.DataBean.NoticeBean> notice) {
            this.notice = notice;
        }

        /**
         * Passing the same list to setPromotion_goods and setPush makes both fields refer to one
         * list object, so a change made through one getter is visible through the other.
         */
        public void setPromotion_goods(List<CourseListBean.DataBean.ListInfoBean> promotion_goods) {
            this.promotion_goods = promotion_goods;
        }

        public void setPush(List<CourseListBean.DataBean.ListInfoBean> push) {
            this.push = push;
        }

        /**
         * One element of top_banner, made of an id, a title, image_url, three page_* strings and a
         * QueryBean. SmallBean and BigBean declare the same seven fields, but all three are
         * distinct types, so a method written for one does not accept the others without
         * conversion.
         */
        public static class TopBannerBean {

            public String id;
            public String title;
            public String image_url;
            /**
             * page_web, page_type and page_url are all plain strings with no checks or defaults
             * here; any choice made among them happens in the code that reads them.
             */
            public String page_web;
            public String page_type;
            public String page_url;
            /**
             * Null until set; reading query.profession_id or the other query fields without a null
             * check throws a NullPointerException.
             */
            public QueryBean query;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getPage_web() {
                return page_web;
            }

            public String getPage_type() {
                return page_type;
            }

            public String getPage_url() {
                return page_url;
            }

            public QueryBean getQuery() {
                return query;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public void setPage_web(String page_web) {
                this.page_web = page_web;
            }

            public void setPage_type(String page_type) {
                this.page_type = page_type;
            }

            public void setPage_url(String page_url) {
                this.page_url = page_url;
            }

            public void setQuery(QueryBean query) {
                this.query = query;
            }
        }

        /**
         * A pair of an int key and a name. An unset key reads as 0, so a real key of 0 cannot be
         * told apart from a missing one.
         */
        public static class NavigateBean {

            public int key;
            public String name;

            public int getKey() {
                return key;
            }

            public String getName() {
                return name;
            }

            public void setKey(int key) {
                this.key = key;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Splits the mid banner into a small list and a big list; the two are set separately and
         * either may be null while the other is filled.
         */
        public static class MidBannerBean {

            public List<SmallBean> small;
            public List<BigBean> big;

            public List<SmallBean> getSmall() {
                return small;
            }

            public List<BigBean> getBig() {
                return big;
            }

            public void setSmall(List<SmallBean> small) {
                this.small = small;
            }

            public void setBig(List<BigBean> big) {
                this.big = big;
            }

            /**
             * Carries the same seven fields as TopBannerBean and BigBean, including a QueryBean
             * that may be null.
             */
            public static class SmallBean {

                public String id;
                public String title;
                public String image_url;
                public String page_web;
                public String page_type;
                public String page_url;
                public QueryBean query;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getImage_url() {
                    return image_url;
                }

                public String getPage_web() {
                    return page_web;
                }

                public String getPage_type() {
                    return page_type;
                }

                public String getPage_url() {
                    return page_url;
                }

                public QueryBean getQuery() {
                    return query;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setImage_url(String image_url) {
                    this.image_url = image_url;
                }

                public void setPage_web(String page_web) {
                    this.page_web = page_web;
                }

                public void setPage_type(String page_type) {
                    this.page_type = page_type;
                }

                public void setPage_url(String page_url) {
                    this.page_url = page_url;
                }

                public void setQuery(QueryBean query) {
                    this.query = query;
                }
            }

            /**
             * Carries the same seven fields as SmallBean, kept as a separate type so the big list
             * and the small list cannot be mixed by mistake.
             */
            public static class BigBean {

                public String id;
                public String title;
                public String image_url;
                public String page_web;
                public String page_type;
                public String page_url;
                public QueryBean query;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getImage_url() {
                    return image_url;
                }

                public String getPage_web() {
                    return page_web;
                }

                public String getPage_type() {
                    return page_type;
                }

                public String getPage_url() {
                    return page_url;
                }

                public QueryBean getQuery() {
                    return query;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setImage_url(String image_url) {
                    this.image_url = image_url;
                }

                public void setPage_web(String page_web) {
                    this.page_web = page_web;
                }

                public void setPage_type(String page_type) {
                    this.page_type = page_type;
                }

                public void setPage_url(String page_url) {
                    this.page_url = page_url;
                }

                public void setQuery(QueryBean query) {
                    this.query = query;
                }
            }
        }

        /**
         * One menu entry: an id, a name, three icon strings (icon, menu_icon, activate_icon), a
         * type, a sort value and an update time. Every field except update_time is a String.
         */
        public static class MenuBean {

            public String id;
            public String name;
            public String icon;
            public String menu_icon;
            public String activate_icon;
            public String type;
            /**
             * sort is a String, so comparing values directly orders them as text: "10" comes
             * before "9". Parse to a number first when numeric order is wanted.
             */
            public String sort;
            /**
             * Typed as Object, so it holds whatever value was assigned; callers must check its
             * runtime type before casting, or a ClassCastException follows.
             */
            public Object update_time;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getMenu_icon() {
                return menu_icon;
            }

            public String getActivate_icon() {
                return activate_icon;
            }

            public String getType() {
                return type;
            }

            public String getSort() {
                return sort;
            }

            public Object getUpdate_time() {
                return update_time;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setMenu_icon(String menu_icon) {
                this.menu_icon = menu_icon;
            }

            public void setActivate_icon(String activate_icon) {
                this.activate_icon = activate_icon;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public void setUpdate_time(Object update_time) {
                this.update_time = update_time;
            }
        }

        /**
         * A goods item with profession and direction ids and names, organisation and teacher
         * names, two price fields, a cover, an avatars string, a p_title, two count strings, a
         * privilege int and an expire long.
         */
        public static class PromotionGoodsBean {

            public String id;
            public String title;
            public String profession_id;
            public String profession_name;
            public String direction_id;
            public String org_name;
            public String teacher_name;
            /**
             * price is a String while current_price is an int, so arithmetic across them needs a
             * parse first: price "199" must become 199 before subtracting current_price 99 gives
             * 100.
             */
            public String price;
            public String cover;
            public int current_price;
            public String avatars;
            public String p_title;
            /**
             * video_num and buy_num are strings, so summing or comparing them numerically needs a
             * parse, and a non-numeric value throws NumberFormatException at that point.
             */
            public String video_num;
            public String buy_num;
            /**
             * An unset privilege reads as 0, the same as an explicit 0.
             */
            public int privilege;
            /**
             * An unset expire reads as 0; this class does no unit or time conversion on the value.
             */
            public long expire;

            public long getExpire() {
                return expire;
            }

            public void setExpire(long expire) {
                this.expire = expire;
            }

            public String getProfession_id() {
                return profession_id;
            }

            public void setProfession_id(String profession_id) {
                this.profession_id = profession_id;
            }

            public String getDirection_id() {
                return direction_id;
            }

            public void setDirection_id(String direction_id) {
                this.direction_id = direction_id;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getProfession_name() {
                return profession_name;
            }

            public String getOrg_name() {
                return org_name;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public String getPrice() {
                return price;
            }

            public String getCover() {
                return cover;
            }

            public int getCurrent_price() {
                return current_price;
            }

            public String getAvatars() {
                return avatars;
            }

            public String getP_title() {
                return p_title;
            }

            public String getVideo_num() {
                return video_num;
            }

            public String getBuy_num() {
                return buy_num;
            }

            public int getPrivilege() {
                return privilege;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setProfession_name(String profession_name) {
                this.profession_name = profession_name;
            }

            public void setOrg_name(String org_name) {
                this.org_name = org_name;
            }

            public void setTeacher_name(String teacher_name) {
                this.teacher_name = teacher_name;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            /**
             * Takes an int, so only whole numbers can be stored here, unlike the String price
             * field.
             */
            public void setCurrent_price(int current_price) {
                this.current_price = current_price;
            }

            public void setAvatars(String avatars) {
                this.avatars = avatars;
            }

            public void setP_title(String p_title) {
                this.p_title = p_title;
            }

            public void setVideo_num(String video_num) {
                this.video_num = video_num;
            }

            public void setBuy_num(String buy_num) {
                this.buy_num = buy_num;
            }

            public void setPrivilege(int privilege) {
                this.privilege = privilege;
            }
        }

        /**
         * Has the same fields as PromotionGoodsBean except direction_id and expire, so copying an
         * item between the two types loses those two fields or leaves them unset.
         */
        public static class PushBean {

            public String id;
            public String title;
            public String profession_id;
            public String profession_name;
            public String org_name;
            public String teacher_name;
            public String price;
            public String cover;
            public int current_price;
            public String avatars;
            public String p_title;
            public String video_num;
            public String buy_num;
            public int privilege;

            public String getProfession_id() {
                return profession_id;
            }

            public void setProfession_id(String profession_id) {
                this.profession_id = profession_id;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getProfession_name() {
                return profession_name;
            }

            public String getOrg_name() {
                return org_name;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public String getPrice() {
                return price;
            }

            public String getCover() {
                return cover;
            }

            public int getCurrent_price() {
                return current_price;
            }

            public String getAvatars() {
                return avatars;
            }

            public String getP_title() {
                return p_title;
            }

            public String getVideo_num() {
                return video_num;
            }

            public String getBuy_num() {
                return buy_num;
            }

            public int getPrivilege() {
                return privilege;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setProfession_name(String profession_name) {
                this.profession_name = profession_name;
            }

            public void setOrg_name(String org_name) {
                this.org_name = org_name;
            }

            public void setTeacher_name(String teacher_name) {
                this.teacher_name = teacher_name;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setCurrent_price(int current_price) {
                this.current_price = current_price;
            }

            public void setAvatars(String avatars) {
                this.avatars = avatars;
            }

            public void setP_title(String p_title) {
                this.p_title = p_title;
            }

            public void setVideo_num(String video_num) {
                this.video_num = video_num;
            }

            public void setBuy_num(String buy_num) {
                this.buy_num = buy_num;
            }

            public void setPrivilege(int privilege) {
                this.privilege = privilege;
            }
        }

        /**
         * Shared by TopBannerBean, SmallBean and BigBean. It holds profession and direction ids
         * and names, all as strings, so an id such as "12" is kept as text and is not checked to
         * be numeric.
         */
        public static class QueryBean {

            public String profession_id;
            public String direction_id;
            public String profession_name;
            public String direction_name;

            public String getProfession_id() {
                return profession_id;
            }

            public String getDirection_id() {
                return direction_id;
            }

            public String getProfession_name() {
                return profession_name;
            }

            public String getDirection_name() {
                return direction_name;
            }

            public void setProfession_id(String profession_id) {
                this.profession_id = profession_id;
            }

            public void setDirection_id(String direction_id) {
                this.direction_id = direction_id;
            }

            public void setProfession_name(String profession_name) {
                this.profession_name = profession_name;
            }

            public void setDirection_name(String direction_name) {
                this.direction_name = direction_name;
            }
        }
    }
}
