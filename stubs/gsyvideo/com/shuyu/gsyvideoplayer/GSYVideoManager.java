// Stand-in for GSYVideoPlayer's playback manager (com.shuyu.gsyvideoplayer.GSYVideoManager), written for
// this project: it keeps which player is playing and which one is open as a full window; no media is
// decoded or rendered here.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    GSYBaseVideoPlayer current;
    GSYBaseVideoPlayer fullWindow;
    boolean playing;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Closes the full-window player if one is open; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        // The context is ignored and only the player registered through setFullWindow is closed.
        // GSYVideoManager looks for the full-window view in that context's activity.
        GSYBaseVideoPlayer full = INSTANCE.fullWindow;
        if (full == null) return false;
        full.quitWindowFullscreen();
        return true;
    }

    /** Stops whatever is playing and forgets it. */
    public static void releaseAllVideos() {
        if (INSTANCE.current != null) INSTANCE.current.release();
        INSTANCE.current = null;
        INSTANCE.playing = false;
    }

    /** Called by the players when their state changes. */
    public void setPlaying(GSYBaseVideoPlayer player, boolean playing) {
        this.current = player;
        this.playing = playing;
    }

    public void setFullWindow(GSYBaseVideoPlayer player) {
        this.fullWindow = player;
    }
}
