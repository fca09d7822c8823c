// Stand-in for GSYVideoPlayer's ad-then-video player (com.shuyu.gsyvideoplayer.video.GSYSampleADVideoPlayer),
// written for this project: the app uses its list item type and the two item kinds; no rendering.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.model.GSYVideoModel;

public class GSYSampleADVideoPlayer extends ListGSYVideoPlayer {

    public GSYSampleADVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYSampleADVideoPlayer(Context context) {
        super(context);
    }

    public GSYSampleADVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A playlist item that is either the video itself or an ad played before it. */
    public static class GSYADVideoModel extends GSYVideoModel {

        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_AD = 1;

        /**
         * Only reported through getType: the player plays ad items like any other, with none of
         * GSY's ad controls.
         */
        private final int type;

        public GSYADVideoModel(String url, String title, int type) {
            super(url, title);
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
