package com.yalantis.myday.fragments;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.yalantis.myday.activities.BaseActivity;
import com.yalantis.myday.events.ui.BaseEvent;
import com.yalantis.myday.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

/**
 * Subscribes each fragment to the event bus while it is started, like BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach and never cleared, so it is null only before the first attach; isOnline
        // relies on it.
        activity = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Lets every fragment register, whether or not it has handlers of its own.
     */
    public void onEvent(BaseEvent event) {
    }

    protected BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    protected int getColor(int colorResId) {
        // Resources.getColor(int) resolves the color without the theme.
        return getResources().getColor(colorResId);
    }

    protected boolean isOnline() {
        return NetworkUtils.isOnline(activity);
    }
}
