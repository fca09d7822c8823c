/*
 * Runs a subclass's set-up once per created view. When not lazy, load() is reached from
 * onViewCreated; otherwise it is reached from onResume, setUserVisibleHint or onHiddenChanged once
 * the fragment is both resumed and shown. The loaded flag turns every later trigger into a no-op
 * until the view is made again.
 */
package app.lib.code.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment base: inflates bindLayout(); onCreateViewLazy (a subclass's set-up), then initView and doBusiness run once
 * the view is made, or, when setIsLazy() is true, the first time the fragment is shown to the user.
 */
public abstract class LazyFragment extends Fragment {

    protected Activity mActivity;
    private Bundle savedState;
    /**
     * Reset in onViewCreated, so a fragment whose view is destroyed and rebuilt, as on return from
     * the back stack, runs its set-up again.
     */
    private boolean loaded;

    public abstract int bindLayout();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public abstract void doBusiness();

    /** True (the default) waits for the fragment to be shown before onCreateViewLazy. */
    public boolean setIsLazy() {
        return true;
    }

    /** True while the fragment can still show changes (added, with its view, host not finishing). */
    public boolean isChangeUi() {
        return isAdded() && getView() != null && getActivity() != null && !getActivity().isFinishing();
    }

    protected void onCreateViewLazy(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(bindLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for load(), which may run well after this callback has returned.
        savedState = savedInstanceState;
        loaded = false;
        if (!setIsLazy()) load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint() defaults to true, so a fragment outside a pager loads on its first
        // resume.
        if (getUserVisibleHint() && !isHidden()) load();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) load();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) load();
    }

    private void load() {
        // setUserVisibleHint can arrive before the view exists; returning then leaves loaded
        // false, so a later trigger still runs the set-up.
        if (loaded || getView() == null) return;
        loaded = true;
        onCreateViewLazy(savedState);
        initView(savedState);
        doBusiness();
    }
}
