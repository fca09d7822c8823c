// Stand-in for GSYVideoPlayer's player view (com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer),
// written for this project: a FrameLayout that inflates the subclass's control layout, keeps the
// address, speed, play state, options and callback, and opens/closes a full-window copy of itself in the
// activity's content view. No decoder or renderer runs: starting goes to "playing" (from the seek-on-start
// position), and the position then follows the clock times the speed while playing.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public abstract class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected String mUrl;
    protected String mTitle;
    protected float mSpeed = 1f;
    protected long mCurrentPosition;
    protected long mSeekOnStart = -1;
    /** Uptime at which the current playing stretch began, -1 when not playing. */
    private long mPlayingSince = -1;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mChangePosition;
    /**
     * This and the animation and touch flags around it are only stored and nothing here reads
     * them. GSY's player uses them for its mobile-data prompt, auto rotation, full-screen
     * animation and touch gestures.
     */
    protected boolean mNeedShowWifiTip = true;
    protected boolean mRotateViewAuto = true;
    protected boolean mShowFullAnimation = true;
    protected boolean mIsTouchWiget = true;
    protected boolean mIsTouchWigetFull = true;
    protected VideoAllCallBack mVideoAllCallBack;

    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;

    /** The full-window copy while one is open (on the small player), and its small player (on the copy). */
    protected GSYBaseVideoPlayer mFullPlayer;
    protected GSYBaseVideoPlayer mSmallPlayer;

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The control layout to inflate; 0 inflates nothing. */
    public int getLayoutId() {
        return 0;
    }

    /** Inflates the control layout and finds GSY's standard views by their id names (back, fullscreen, thumb). */
    protected void init(Context context) {
        if (getLayoutId() != 0) LayoutInflater.from(context).inflate(getLayoutId(), this);
        mBackButton = findByName("back");
        mFullscreenButton = findByName("fullscreen");
        mThumbImageViewLayout = findByName("thumb");
        if (mBackButton == null) mBackButton = new ImageView(context);
        if (mFullscreenButton == null) mFullscreenButton = new ImageView(context);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored here. GSY's player caches the stream while playing when it is
        // true.
        mUrl = url;
        mTitle = title;
        mCurrentState = CURRENT_STATE_NORMAL;
        mCurrentPosition = 0;
        return true;
    }

    public void startPlayLogic() {
        mCurrentState = CURRENT_STATE_PREPAREING;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState != CURRENT_STATE_PREPAREING) return;
                if (mSeekOnStart > 0) mCurrentPosition = mSeekOnStart;
                mSeekOnStart = -1;
                mCurrentState = CURRENT_STATE_PLAYING;
                mPlayingSince = SystemClock.uptimeMillis();
                GSYVideoManager.instance().setPlaying(GSYBaseVideoPlayer.this, true);
                if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, GSYBaseVideoPlayer.this);
            }
        });
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mCurrentPosition = getCurrentPositionWhenPlaying();
            mPlayingSince = -1;
            mCurrentState = CURRENT_STATE_PAUSE;
            GSYVideoManager.instance().setPlaying(this, false);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mCurrentState = CURRENT_STATE_PLAYING;
            mPlayingSince = SystemClock.uptimeMillis();
            GSYVideoManager.instance().setPlaying(this, true);
        }
    }

    /** Back to the normal (stopped) state; used by GSYVideoManager.releaseAllVideos. */
    public void release() {
        mCurrentState = CURRENT_STATE_NORMAL;
        mPlayingSince = -1;
        mCurrentPosition = 0;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    public long getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING && mPlayingSince >= 0) {
            return mCurrentPosition + (long) ((SystemClock.uptimeMillis() - mPlayingSince) * mSpeed);
        }
        return mCurrentState == CURRENT_STATE_PAUSE ? mCurrentPosition : 0;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        if (mCurrentState == CURRENT_STATE_PLAYING && mPlayingSince >= 0) {
            mCurrentPosition = getCurrentPositionWhenPlaying();
            mPlayingSince = SystemClock.uptimeMillis();
        }
        mSpeed = speed;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The full-window copy while one is open, this player otherwise. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    /**
     * Opens a copy of this player (built through its (Context, Boolean) constructor) over the
     * activity's content, carrying address, speed, state and callback; the callback gets onEnterFullscreen.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored here. GSY's player hides those bars when they are
        // true.
        Activity activity = activityOf(context);
        if (activity == null || mFullPlayer != null) return mFullPlayer;
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        full.mUrl = mUrl;
        full.mTitle = mTitle;
        full.mSpeed = mSpeed;
        full.mCurrentState = mCurrentState;
        full.mCurrentPosition = mCurrentPosition;
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mSmallPlayer = this;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullPlayer = full;
        GSYVideoManager.instance().setFullWindow(full);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        return full;
    }

    /** On the full-window copy: removes it and hands speed and state back to the small player. */
    public void quitWindowFullscreen() {
        GSYVideoManager.instance().setFullWindow(null);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        GSYBaseVideoPlayer small = mSmallPlayer;
        if (small == null) return;
        small.mFullPlayer = null;
        small.mSpeed = mSpeed;
        small.mCurrentState = mCurrentState;
        if (small.mVideoAllCallBack != null) small.mVideoAllCallBack.onQuitFullscreen(small.mUrl, small.mTitle, small);
    }

    /** Landscape opens the full window, portrait closes it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        // orientationUtils and the two hide flags are ignored: only the new orientation decides,
        // and the window is opened or closed directly.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFullPlayer == null) startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (mFullPlayer != null) {
            GSYVideoManager.backFromWindowFull(activity);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
