package com.jalbero.tasks.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base fragment of the task pages: keeps the host activity and its context once attached, and a
 * log tag named after the fragment class.
 */
public abstract class LYBaseFragment extends Fragment {
    public final String TAG = getClass().getSimpleName();
    public Context mContext;
    public Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Both stay null until onAttach, and this class never clears them after detach.
        mActivity = getActivity();
    }
}
