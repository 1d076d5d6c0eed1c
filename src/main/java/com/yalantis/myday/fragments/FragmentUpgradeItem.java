package com.yalantis.myday.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yalantis.myday.R;

/**
 * Shows a single upgrade page built from the given layout, triangle drawable and message.
 */
public class FragmentUpgradeItem extends BaseFragment {

    private int layoutResId, triangleRes;
    private String message;

    /**
     * The values are kept only in fields, not in arguments, so a fragment recreated by the system
     * has layout id 0 and a null message.
     */
    public static FragmentUpgradeItem newInstance(int layoutResId, int triangleRes, String message) {
        FragmentUpgradeItem f = new FragmentUpgradeItem();
        f.layoutResId = layoutResId;
        f.triangleRes = triangleRes;
        f.message = message;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId, container, false);
        View vTriangle = view.findViewById(R.id.triangle);
        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        tvMessage.setText(message);
        vTriangle.setBackgroundResource(triangleRes);
        return view;
    }
}
