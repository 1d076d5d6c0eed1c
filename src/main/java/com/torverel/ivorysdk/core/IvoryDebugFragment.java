/*
 * Creates the plain view that the debug overlay draws into, and sets its position and size on
 * screen. onCreateView makes the view and publishes the fragment through the static instance, and
 * onDestroyView clears it again, so instance is non-null only while the view exists.
 */
package com.torverel.ivorysdk.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Overlay holding the view the native core draws its debug panel into; PlatformHelper places it.
 */
public class IvoryDebugFragment extends Fragment
{
    static IvoryDebugFragment instance = null;

    private View _glSurfaceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _glSurfaceView = new View(inflater.getContext());
        instance = this;
        return _glSurfaceView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        instance = null;
    }

    /**
     * The caller must call this after onCreateView, or the view is still null. Each value is cast
     * to int, so fractions are dropped: x 10.7 gives a left margin of 10.
     */
    void SetGLSurfaceViewRect(float x, float y, float w, float h)
    {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) w, (int) h);
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        _glSurfaceView.setLayoutParams(params);
    }
}
