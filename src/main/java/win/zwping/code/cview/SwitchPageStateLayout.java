package win.zwping.code.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Switches a page between its content (the children from the layout) and a loading, empty,
 * error or network-error view, one at a time (showCusView hides them all). Tapping the error
 * views shows loading and calls the retry listener. showErrorOfSmart shows the error only while
 * the content was never shown; once content has been shown it stays (a failed refresh keeps the
 * old page).
 */
public class SwitchPageStateLayout extends FrameLayout {

    public static final int CONTENT = 0, LOADING = 1, EMPTY = 2, ERROR = 3, NET_ERROR = 4, CUS = 5;

    private int loadingResId;
    private View loadingView, emptyView, errorView, netErrorView;
    private View.OnClickListener retryListener;
    private int state = CONTENT;
    private boolean contentShown;

    public SwitchPageStateLayout(Context context) {
        this(context, null);
    }

    public SwitchPageStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchPageStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Layout used for the loading view; set before loading is first shown. */
    public SwitchPageStateLayout setLoadingResId(int layoutResId) {
        loadingResId = layoutResId;
        return this;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getErrorView() {
        return errorView;
    }

    public int getState() {
        return state;
    }

    public SwitchPageStateLayout setEmptyView(View view) {
        emptyView = replace(emptyView, view);
        return this;
    }

    public SwitchPageStateLayout setOnRetryClickListener(View.OnClickListener listener) {
        retryListener = listener;
        return this;
    }

    private View replace(View old, View view) {
        if (old != null) removeView(old);
        if (view != null) {
            view.setVisibility(GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    private boolean isStateView(View v) {
        return v != null && (v == loadingView || v == emptyView || v == errorView || v == netErrorView);
    }

    private View textView(String text, boolean retry) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setText(text);
        if (retry) tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                if (retryListener != null) retryListener.onClick(v);
            }
        });
        return replace(null, tv);
    }

    private void show(int state, View target) {
        this.state = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isStateView(child)) child.setVisibility(child == target ? VISIBLE : GONE);
            else child.setVisibility(state == CONTENT ? VISIBLE : INVISIBLE);
        }
    }

    public SwitchPageStateLayout showContent() {
        contentShown = true;
        show(CONTENT, null);
        return this;
    }

    public SwitchPageStateLayout showLoading() {
        if (loadingView == null) {
            if (loadingResId != 0)
                loadingView = replace(null, LayoutInflater.from(getContext()).inflate(loadingResId, this, false));
            else {
                FrameLayout box = new FrameLayout(getContext());
                box.addView(new ProgressBar(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                loadingView = replace(null, box);
            }
        }
        show(LOADING, loadingView);
        return this;
    }

    public SwitchPageStateLayout showEmpty() {
        if (emptyView == null) emptyView = replace(null, new EmptyView(getContext()));
        show(EMPTY, emptyView);
        return this;
    }

    public SwitchPageStateLayout showError() {
        if (errorView == null) errorView = textView("加载失败，点击重试", true);
        show(ERROR, errorView);
        return this;
    }

    /** The error, unless content has been shown already: then the content stays. */
    public SwitchPageStateLayout showErrorOfSmart() {
        if (contentShown) return showContent();
        return showError();
    }

    public SwitchPageStateLayout showNetErrorWork() {
        if (netErrorView == null) netErrorView = textView("网络异常，点击重试", true);
        show(NET_ERROR, netErrorView);
        return this;
    }

    public SwitchPageStateLayout showCusView() {
        show(CUS, null);
        return this;
    }
}
