package com.yalantis.myday.fragments;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.yalantis.myday.activities.BaseActivity;
import com.yalantis.myday.utils.NetworkUtils;

public abstract class BaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected boolean isOnline() {
        return NetworkUtils.isOnline(activity);
    }
}
