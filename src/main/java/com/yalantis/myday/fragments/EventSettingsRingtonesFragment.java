/*
 * Lists the available ringtones with a select control and a play control on each row, and takes
 * the event's current ringtone for preselection. onCreateView loads the list from RingtoneUtils
 * and hands it to RingtonesAdapter with two CheckListener callbacks. Both callbacks index into
 * that same list, so adapter positions must match it. Selections and play or stop requests go to
 * the host activity, which must implement EventSettingsRingtonesFragmentListener.
 */
package com.yalantis.myday.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yalantis.myday.R;
import com.yalantis.myday.adapters.RingtonesAdapter;
import com.yalantis.myday.interfaces.CheckListener;
import com.yalantis.myday.interfaces.EventSettingsRingtonesFragmentListener;
import com.yalantis.myday.model.Ringtone;
import com.yalantis.myday.utils.RingtoneUtils;
import com.yalantis.myday.view.LinearList;

import java.util.List;

public class EventSettingsRingtonesFragment extends BaseFragment {

    public static final String TAG = EventSettingsRingtonesFragment.class.getSimpleName();
    private static final String BUNDLE_RINGTONE = "BUNDLE_RINGTONE";
    private LinearList listView;
    private RingtonesAdapter adapter;
    private EventSettingsRingtonesFragmentListener listener;
    private Ringtone ringtone;
    /**
     * The ringtone last played or stopped through a play control; it is used to stop the previous
     * one before another starts.
     */
    private Ringtone lastRingtone;
    private List<Ringtone> ringtones;
    /**
     * Checking a row reports that row's ringtone; unchecking reports null, meaning no ringtone.
     */
    private CheckListener ringtoneSelectListener = new CheckListener() {
        @Override
        public void onStateChanged(int position, boolean value) {
            if (value) {
                Ringtone ringtone = ringtones.get(position);
                listener.onRingtoneSelected(ringtone);
            } else {
                listener.onRingtoneSelected(null);
            }
        }
    };
    private CheckListener ringtonePlayListener = new CheckListener() {
        @Override
        public void onStateChanged(int position, boolean value) {
            Ringtone ringtone = ringtones.get(position);
            // Stops the previous ringtone before starting a new one. For example, playing row 2
            // when row 0 was last played sends stop for row 0, then play for row 2.
            if (value) {
                if (lastRingtone != null) {
                    listener.onRingtoneStop(lastRingtone);
                }
                listener.onRingtonePlay(ringtone);
            } else {
                listener.onRingtoneStop(ringtone);
            }
            lastRingtone = ringtone;
            // Refreshes every row after the change.
            notifyDataSetChanged();
        }
    };

    public static EventSettingsRingtonesFragment newInstance(Ringtone ringtone) {
        EventSettingsRingtonesFragment fragment = new EventSettingsRingtonesFragment();
        Bundle args = new Bundle();
        // A null ringtone leaves the key out, so the field stays null and the adapter gets no
        // preselected ringtone.
        if (ringtone != null) {
            args.putParcelable(BUNDLE_RINGTONE, ringtone);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (EventSettingsRingtonesFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " must implement EventSettingsRingtonesFragmentListener");
        }

        if (getArguments() != null && getArguments().containsKey(BUNDLE_RINGTONE)) {
            ringtone = getArguments().getParcelable(BUNDLE_RINGTONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event_settings_ringtones, container, false);
        listView = (LinearList) v.findViewById(R.id.listview);
        // Filled here, before the adapter can fire either callback that reads it.
        ringtones = RingtoneUtils.getRingtones();
        adapter = new RingtonesAdapter(getActivity(), ringtones,
                ringtone, ringtoneSelectListener, ringtonePlayListener);
        listView.setAdapter(adapter);
        return v;
    }

    /**
     * Needs onCreateView to have run, since the adapter is created there.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
