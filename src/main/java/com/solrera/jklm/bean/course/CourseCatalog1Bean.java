/*
 * Holds a three-level tree of plain data: a DataBean wraps an int flag and a list of ListInfoBean
 * entries, and each entry carries its own list of VideoListBean entries. Every level has public
 * fields plus matching getters and setters, so code can read or write either way and see the same
 * value. The only setter with logic is setIndex, which left-pads a one-character index with a
 * zero; the others store the argument as given. Unset fields keep Java defaults: null for objects
 * and boxed flags and 0 for ints, except state, which starts at -1.
 */
package com.solrera.jklm.bean.course;

import com.solrera.jklm.bean.BaseBean;

import java.util.List;

public class CourseCatalog1Bean extends BaseBean {


    /**
     * Null until setData is called or the field is assigned directly, so callers of getData must
     * handle null.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Top level of the tree. is_have reads 0 when unset, and list_info stays null rather than
     * empty when never set.
     */
    public static class DataBean {
        public int is_have;
        public List<ListInfoBean> list_info;

        public int getIs_have() {
            return is_have;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through it
         * changes this bean.
         */
        public List<ListInfoBean> getList_info() {
            return list_info;
        }

        public void setIs_have(int is_have) {
            this.is_have = is_have;
        }

        public void setList_info(List<ListInfoBean> list_info) {
            this.list_info = list_info;
        }

        /**
         * One entry of list_info, owning its own video_list; getVideo_list returns that list by
         * reference, so edits through it change this entry.
         */
        public static class ListInfoBean {


            public String index;
            public String course_id;
            public String course_name;
            public int num;
            public List<VideoListBean> video_list;

            /**
             * Boxed, so an entry that was never marked reads as null, not false; unboxing it
             * directly into a boolean would throw NullPointerException.
             */
            public Boolean isSelect;//有些自己需要的字段


            public String getCourse_id() {
                return course_id;
            }

            public String getCourse_name() {
                return course_name;
            }

            public String getIndex() {
                return index;
            }

            public int getNum() {
                return num;
            }

            public Boolean getSelect() {
                return isSelect;
            }

            public List<VideoListBean> getVideo_list() {
                return video_list;
            }

            public void setCourse_id(String course_id) {
                this.course_id = course_id;
            }

            public void setCourse_name(String course_name) {
                this.course_name = course_name;
            }

            /**
             * Pads only a one-character string: "7" becomes "07", while "12" and "123" are stored
             * unchanged and an empty string stays empty. A null argument throws
             * NullPointerException at length(). Returns this so calls can be chained, unlike the
             * other setters here.
             */
            public ListInfoBean setIndex(String index) {
                if (index.length() == 1) index = "0" + index;
                this.index = index;
                return this;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setSelect(Boolean select) {
                isSelect = select;
            }

            public void setVideo_list(List<VideoListBean> video_list) {
                this.video_list = video_list;
            }

            /**
             * One video in an entry's video_list. Its string identifiers sit alongside the local
             * state field and three boxed flags, and each of these changes only through its own
             * setter or direct assignment.
             */
            public static class VideoListBean {


                public int if_buy;
                public String resource_id;
                public int state = -1;//本地状态，初始为 -1
                public String section_id;
                public String video_id;
                public String sort;
                public String free;
                public String duration;
                public String v_id;
                public String v_name;
                public String video_cover;//每段视频封面
                /**
                 * Boxed Long so it can be null; getSize depends on it being set.
                 */
                public Long size;//视频大小

                /**
                 * bottom, studyIng and top are boxed and start as null, so a check such as
                 * Boolean.TRUE.equals(top) avoids unboxing a null.
                 */
                public Boolean bottom;//是否置底
                public Boolean studyIng;//是否正在学习
                public Boolean top;//是否置顶

                public Boolean getBottom() {
                    return bottom;
                }

                public String getDuration() {
                    return duration;
                }

                public String getFree() {
                    return free;
                }

                public int getIf_buy() {
                    return if_buy;
                }

                public String getResource_id() {
                    return resource_id;
                }

                public String getSection_id() {
                    return section_id;
                }

                /**
                 * Unboxes size into a primitive, so calling this while size is null throws
                 * NullPointerException; set size first through either setSize overload.
                 */
                public long getSize() {
                    return size;
                }

                public String getSort() {
                    return sort;
                }

                public int getState() {
                    return state;
                }

                public Boolean getStudyIng() {
                    return studyIng;
                }

                public Boolean getTop() {
                    return top;
                }

                public String getV_id() {
                    return v_id;
                }

                public String getV_name() {
                    return v_name;
                }

                public String getVideo_cover() {
                    return video_cover;
                }

                public String getVideo_id() {
                    return video_id;
                }

                public void setBottom(Boolean bottom) {
                    this.bottom = bottom;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }

                public void setFree(String free) {
                    this.free = free;
                }

                public void setIf_buy(int if_buy) {
                    this.if_buy = if_buy;
                }

                public void setResource_id(String resource_id) {
                    this.resource_id = resource_id;
                }

                public void setSection_id(String section_id) {
                    this.section_id = section_id;
                }

                /**
                 * Of the two overloads, this one accepts null and the long one below autoboxes its
                 * argument, so setSize(5L) and setSize(Long.valueOf(5)) store equal values.
                 */
                public void setSize(Long size) {
                    this.size = size;
                }

                public void setSize(long size) {
                    this.size = size;
                }

                public void setSort(String sort) {
                    this.sort = sort;
                }

                /**
                 * Overwrites the -1 starting value with any int and does no range check.
                 */
                public void setState(int state) {
                    this.state = state;
                }

                public void setStudyIng(Boolean studyIng) {
                    this.studyIng = studyIng;
                }

                public void setTop(Boolean top) {
                    this.top = top;
                }

                public void setV_id(String v_id) {
                    this.v_id = v_id;
                }

                public void setV_name(String v_name) {
                    this.v_name = v_name;
                }

                public void setVideo_cover(String video_cover) {
                    this.video_cover = video_cover;
                }

                public void setVideo_id(String video_id) {
                    this.video_id = video_id;
                }
            }
        }
    }
}
