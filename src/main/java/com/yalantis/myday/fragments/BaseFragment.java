package com.yalantis.myday.fragments;

import androidx.fragment.app.Fragment;

import com.yalantis.myday.activities.BaseActivity;

public abstract class BaseFragment extends Fragment {

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
