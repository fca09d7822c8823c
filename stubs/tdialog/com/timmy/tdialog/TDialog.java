// Stand-in for TDialog (com.timmy.tdialog), written for this project from its callers: a DialogFragment that
// shows one layout at a set size, built through TDialog.Builder.
package com.timmy.tdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class TDialog extends DialogFragment {

    private FragmentManager manager;
    private int layoutRes;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) window.setLayout(width, height);
    }

    public TDialog show() {
        show(manager, "TDialog");
        return this;
    }

    /**
     * This builder sets only the layout, width, height and cancelability; the library's builder
     * also offers gravity, dim amount, view binding and click listeners, which this stub leaves
     * out.
     */
    public static class Builder {
        private final TDialog dialog = new TDialog();

        public Builder(FragmentManager manager) {
            dialog.manager = manager;
        }

        public Builder setLayoutRes(int layoutRes) {
            dialog.layoutRes = layoutRes;
            return this;
        }

        public Builder setWidth(int width) {
            dialog.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            dialog.height = height;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public TDialog create() {
            return dialog;
        }
    }
}
