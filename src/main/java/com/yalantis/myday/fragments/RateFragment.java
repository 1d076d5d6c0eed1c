/*
 * Shows one rate button that calls Rater.rate with the base activity and a null second argument.
 */
package com.yalantis.myday.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yalantis.myday.R;
import com.yalantis.myday.utils.Rater;

public class RateFragment extends BaseFragment implements View.OnClickListener {

    private Button btnRate;

    public static RateFragment getInstance() {
        return new RateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate, container, false);
        btnRate = (Button) view.findViewById(R.id.btn_rate);
        btnRate.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Every click makes the same call; this fragment keeps no state about earlier ratings.
        Rater.rate(getBaseActivity(), null);
    }

}
