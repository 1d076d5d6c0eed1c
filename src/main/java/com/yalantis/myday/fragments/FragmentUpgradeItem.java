/*
 * One page of an upgrade screen. It inflates a caller-chosen layout, puts a message in its text
 * view and sets a background resource on its triangle view, reading all three values back from the
 * arguments.
 */
package com.yalantis.myday.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yalantis.myday.R;

public class FragmentUpgradeItem extends BaseFragment {

    private int layoutResId, triangleRes;
    private String message;

    /**
     * The values are kept in arguments, so a fragment recreated by the system gets them back.
     */
    public static FragmentUpgradeItem newInstance(int layoutResId, int triangleRes, String message) {
        FragmentUpgradeItem f = new FragmentUpgradeItem();
        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        args.putInt("triangleRes", triangleRes);
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutResId = getArguments().getInt("layoutResId");
        triangleRes = getArguments().getInt("triangleRes");
        message = getArguments().getString("message");
        // The layout must contain views with ids triangle and message, or the lines below throw
        // NullPointerException. Passing false uses the container only for layout params and leaves
        // attaching the view to the fragment manager.
        View view = inflater.inflate(layoutResId, container, false);
        View vTriangle = view.findViewById(R.id.triangle);
        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        tvMessage.setText(message);
        vTriangle.setBackgroundResource(triangleRes);
        return view;
    }
}
