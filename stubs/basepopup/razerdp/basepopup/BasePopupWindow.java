// Stand-in replacement for BasePopup 2.x (razerdp.basepopup), written for this project.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup over android.widget.PopupWindow: a full-window mask (dimmed background) holding the content
 * view from {@link #onCreateContentView()}, placed by the popup gravity, or next to an anchor view.
 * The content is created in the constructor, so subclasses can look up its views right away.
 */
public abstract class BasePopupWindow {
    private final Context mContext;
    private final FrameLayout mMask;
    private final View mContentView;
    private final PopupWindow mPopupWindow;
    private final int mWidth;
    private final int mHeight;
    private int mGravity = Gravity.CENTER;
    private boolean mAllowDismissWhenTouchOutside = true;
    private boolean mBlurBackground = false;
    private boolean mDismissing = false;
    private OnDismissListener mOnDismissListener;

    public BasePopupWindow(Context context) {
        this(context, 0, 0);
    }

    public BasePopupWindow(Context context, int width, int height) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        mMask = new FrameLayout(context);
        mMask.setBackgroundColor(Color.parseColor("#8f000000"));
        mContentView = onCreateContentView();
        mMask.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && mAllowDismissWhenTouchOutside && !insideContent(event)) {
                dismiss();
                return true;
            }
            return event.getAction() == MotionEvent.ACTION_DOWN;
        });
        mPopupWindow = new PopupWindow(mMask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setOnDismissListener(() -> {
            mDismissing = false;
            onDismiss();
            if (mOnDismissListener != null) mOnDismissListener.onDismiss();
        });
    }

    /** Called once the window has closed, before the dismiss listener. */
    public void onDismiss() {
    }

    private boolean insideContent(MotionEvent event) {
        if (mContentView == null) return false;
        float x = event.getX(), y = event.getY();
        return x >= mContentView.getLeft() && x < mContentView.getRight() && y >= mContentView.getTop() && y < mContentView.getBottom();
    }

    /** The popup's content view; called once, from the constructor. */
    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Inflates a layout keeping its own root layout parameters. */
    public View createPopupById(int layoutId) {
        if (layoutId == 0) return null;
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    public View getContentView() {
        return mContentView;
    }

    public Context getContext() {
        return mContext;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        if (mContentView == null || id == 0) return null;
        return (T) mContentView.findViewById(id);
    }

    public BasePopupWindow setPopupGravity(int popupGravity) {
        mGravity = popupGravity;
        return this;
    }

    public BasePopupWindow setAllowDismissWhenTouchOutside(boolean dismissWhenTouchOutside) {
        mAllowDismissWhenTouchOutside = dismissWhenTouchOutside;
        return this;
    }

    /** Whether the back key closes the popup: the window takes the key focus for it (it does by default). */
    public BasePopupWindow setBackPressEnable(boolean backPressEnable) {
        mPopupWindow.setFocusable(backPressEnable);
        if (isShowing()) mPopupWindow.update();
        return this;
    }

    /** Colour of the mask behind the content. */
    public BasePopupWindow setBackgroundColor(int color) {
        mMask.setBackgroundColor(color);
        return this;
    }

    /** Kept as a flag: the mask is not blurred here. */
    public BasePopupWindow setBlurBackgroundEnable(boolean blur) {
        mBlurBackground = blur;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void showPopupWindow() {
        showPopupWindow(null);
    }

    /**
     * Shows the popup. With an anchor, gravity BOTTOM puts the content under the anchor and TOP above
     * it; otherwise the content sits in the window by the gravity.
     */
    public void showPopupWindow(View anchorView) {
        if (isShowing() || mContentView == null) return;
        View decor = decorView(anchorView);
        if (decor == null) return;
        ViewGroup.LayoutParams own = mContentView.getLayoutParams();
        int width = mWidth != 0 ? mWidth : own != null ? own.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = mHeight != 0 ? mHeight : own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (anchorView != null && (vertical == Gravity.BOTTOM || vertical == Gravity.TOP)) {
            int[] anchor = new int[2], origin = new int[2];
            anchorView.getLocationInWindow(anchor);
            decor.getLocationInWindow(origin);
            int anchorTop = anchor[1] - origin[1];
            if (vertical == Gravity.BOTTOM) {
                lp.gravity = Gravity.TOP | (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
                lp.topMargin = anchorTop + anchorView.getHeight();
            } else {
                lp.gravity = Gravity.BOTTOM | (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
                lp.bottomMargin = decor.getHeight() - anchorTop;
            }
        } else {
            lp.gravity = mGravity;
        }
        if (mContentView.getParent() != mMask) {
            if (mContentView.getParent() instanceof ViewGroup) ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            mMask.addView(mContentView, lp);
        } else {
            mContentView.setLayoutParams(lp);
        }
        mPopupWindow.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
        Animation show = onCreateShowAnimation();
        if (show != null) mContentView.startAnimation(show);
    }

    private View decorView(View anchorView) {
        Context context = mContext;
        while (context instanceof ContextWrapper && !(context instanceof Activity))
            context = ((ContextWrapper) context).getBaseContext();
        if (context instanceof Activity) return ((Activity) context).getWindow().getDecorView();
        return anchorView != null ? anchorView.getRootView() : null;
    }

    /** Plays the dismiss animation, if any, then closes the window. */
    public void dismiss() {
        if (!isShowing() || mDismissing) return;
        if (mOnDismissListener != null && !mOnDismissListener.onBeforeDismiss()) return;
        Animation exit = onCreateDismissAnimation();
        if (exit == null || mContentView == null) {
            mPopupWindow.dismiss();
            return;
        }
        mDismissing = true;
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContentView.post(mPopupWindow::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContentView.startAnimation(exit);
    }

    // ---------------------------------------------------------------- animation helpers

    /** Slides vertically by fractions of the window height (1f = one window height down). */
    protected Animation getTranslateVerticalAnimation(float start, float end, int durationMillis) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, start, Animation.RELATIVE_TO_PARENT, end);
        animation.setDuration(durationMillis);
        return animation;
    }

    protected Animation getDefaultAlphaAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    /** Fades in (true) or out (false). */
    protected Animation getDefaultAlphaAnimation(boolean in) {
        Animation animation = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
        animation.setDuration(300);
        return animation;
    }

    protected int dipToPx(float dip) {
        return (int) (dip * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Told when the popup closes; onBeforeDismiss returning false keeps it open. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
        public boolean onBeforeDismiss() {
            return true;
        }
    }
}
