// Stand-in for GSYVideoPlayer's list item (com.shuyu.gsyvideoplayer.model.GSYVideoModel), written for this
// project: an address and a title.
package com.shuyu.gsyvideoplayer.model;

public class GSYVideoModel {

    private String url;
    private String title;

    public GSYVideoModel(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
