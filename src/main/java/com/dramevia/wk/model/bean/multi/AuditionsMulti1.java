/*
 * Wraps one video entry from an AuditionsBean response so it can sit in a multi-item adapter list.
 */
package com.dramevia.wk.model.bean.multi;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dramevia.wk.model.bean.course.AuditionsBean;

public class AuditionsMulti1 implements MultiItemEntity {

    private AuditionsBean.DataBean.ListsBean.VideoListBean bean;

    public AuditionsBean.DataBean.ListsBean.VideoListBean getBean() {
        return bean;
    }

    public AuditionsMulti1 setBean(AuditionsBean.DataBean.ListsBean.VideoListBean bean) {
        this.bean = bean;
        return this;
    }

    @Override
    public int getItemType() {
        // Every instance reports type 1, whatever its bean holds.
        return 1;
    }
}
