// Part of the Album stand-in (see com.yanzhenjie.album.Album), written for this project: a view-less
// fragment added to the caller's activity to start a system picker/camera and receive its result, so
// no activity needs declaring; it removes itself when the result arrives.
package com.yanzhenjie.album.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PickFragment extends Fragment {

    public interface Result {
        void onResult(Context context, int resultCode, Intent data);
    }

    private static final int REQUEST = 0x4a1b;
    private static final String TAG = "album-pick";

    private Intent intent;
    private Result result;

    public static void start(Context context, Intent intent, Result result) {
        FragmentActivity activity = activityOf(context);
        if (activity == null) return;
        PickFragment f = new PickFragment();
        f.intent = intent;
        f.result = result;
        activity.getSupportFragmentManager().beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
        f.startActivityForResult(intent, REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST) return;
        Context context = requireContext();
        if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (result != null) result.onResult(context, resultCode, data);
    }

    public static FragmentActivity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) return (FragmentActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
