/*
 * Shows one checkable row per Units value, starting from a UnitsState passed in the arguments or
 * read from saved settings. Each toggle updates that state in place, may send an analytics report,
 * and hands the whole state to the listener. Arguments are read in onAttach, so they are in place
 * before onCreateView builds the rows.
 */
package com.yalantis.myday.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yalantis.myday.R;
import com.yalantis.myday.adapters.UnitsAdapter;
import com.yalantis.myday.interfaces.CheckListener;
import com.yalantis.myday.interfaces.SettingsUnitsFragmentListener;
import com.yalantis.myday.model.Unit;
import com.yalantis.myday.model.UnitsState;
import com.yalantis.myday.model.enums.Units;
import com.yalantis.myday.utils.AnalyticsUtils;
import com.yalantis.myday.utils.ResourceUtils;
import com.yalantis.myday.view.LinearList;

import java.util.ArrayList;
import java.util.List;

public class SettingsUnitsFragment extends BaseFragment implements CheckListener {
    public static final String TAG = "SettingsUnitsFragment";

    private static final String BUNDLE_UNITS_STATE = "BUNDLE_UNITS_STATE";
    private static final String BUNDLE_SHOW_LAST_DIVIDER = "BUNDLE_SHOW_LAST_DIVIDER";
    private static final String BUNDLE_ANALYTICS_STATE = "BUNDLE_ANALYTICS_STATE";

    /**
     * Toggles change this object in place, and getUnitsState returns this same object.
     */
    private UnitsState unitsState;

    private List<Unit> units;
    private UnitsAdapter adapter;

    private LinearList listViewPickers;

    private SettingsUnitsFragmentListener listener;

    /**
     * Defaults used when the arguments lack a key: the divider is shown and analytics is off.
     */
    private boolean showLastDivider = true;
    private boolean isAnalyticsOn;

    /**
     * The state travels as a Parcelable in the arguments, so a fragment rebuilt by the system gets
     * it back. The listener does not travel with it and must be set again through setListener.
     */
    public static SettingsUnitsFragment newInstance(UnitsState unitsState, boolean showLastDivider, boolean isAnalyticsOn) {
        SettingsUnitsFragment fragment = new SettingsUnitsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_UNITS_STATE, unitsState);
        bundle.putBoolean(BUNDLE_SHOW_LAST_DIVIDER, showLastDivider);
        bundle.putBoolean(BUNDLE_ANALYTICS_STATE, isAnalyticsOn);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(SettingsUnitsFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(BUNDLE_UNITS_STATE)) {
                unitsState = bundle.getParcelable(BUNDLE_UNITS_STATE);
            }
            if (bundle.containsKey(BUNDLE_SHOW_LAST_DIVIDER)) {
                showLastDivider = bundle.getBoolean(BUNDLE_SHOW_LAST_DIVIDER);
            }
            if (bundle.containsKey(BUNDLE_ANALYTICS_STATE)) {
                isAnalyticsOn = bundle.getBoolean(BUNDLE_ANALYTICS_STATE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_units, container, false);
        listViewPickers = (LinearList) view.findViewById(R.id.listView_pickers);
        initData();
        adapter = new UnitsAdapter(getBaseActivity(), units, this, showLastDivider);
        listViewPickers.setAdapter(adapter);
        return view;
    }

    private void initData() {
        // Null when no state was passed in the arguments; the stored settings are used instead.
        if (unitsState == null) {
            unitsState = new UnitsState();
            unitsState.fillFromSettings();
        }

        // Rows follow Units.values() order, so an adapter position is also an index into units.
        units = new ArrayList<>();
        for (Units unit : Units.values()) {
            units.add(new Unit(unit, getString(ResourceUtils.getStringResId(unit)), unitsState.isChecked(unit)));
        }
    }

    @Override
    public void onStateChanged(int position, boolean isChecked) {
        unitsState.set(position, isChecked);
        // Only checks are reported, not unchecks, and only when analytics was enabled at creation.
        // The label comes from the row at that position.
        if (isAnalyticsOn && isChecked) {
            AnalyticsUtils.sendEventReport(getString(R.string.ga_label_countdown_unit_selected)
                    + " " + units.get(position).getLabel(), "button_press");
        }

        // The listener may be null, for example after a system rebuild. The change is then kept
        // only in unitsState.
        if (listener != null) {
            listener.onUnitsChanged(unitsState);
        }
    }

    public UnitsState getUnitsState() {
        return unitsState;
    }
}
