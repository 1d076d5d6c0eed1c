/*
 * Renders one counter page: a moving counter that CounterManager builds for the given event and
 * page position, placed inside an inflated layout. The parent pager fragment calls update to
 * restyle the page. Tapping the counter's image opens GalleryActivity in image mode with the
 * event. The host activity must implement EventSettingsCounterItemFragmentListener.
 */
package com.yalantis.myday.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.safedk.android.utils.Logger;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.GalleryActivity;
import com.yalantis.myday.interfaces.EventSettingsCounterItemFragmentListener;
import com.yalantis.myday.managers.counter.CounterManager;
import com.yalantis.myday.managers.counter.CounterMovingUiManager;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventStyle;

public class EventSettingsCounterItemFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the gallery. Because the activity starts the gallery, the result arrives in
     * the activity's onActivityResult, not in this fragment's.
     */
    public static final int REQUEST_IMAGE = 821;
    private static final String BUNDLE_EVENT = "BUNDLE_EVENT";
    private static final String BUNDLE_POSITION = "BUNDLE_POSITION";
    private CounterMovingUiManager counterManager;
    private EventSettingsCounterItemFragmentListener listener;
    private Event event;
    private int position;

    public static EventSettingsCounterItemFragment newInstance(Event event, int position) {
        EventSettingsCounterItemFragment fragment = new EventSettingsCounterItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_EVENT, event);
        args.putInt(BUNDLE_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Checked before super.onAttach. A host without the listener interface gets a
        // ClassCastException naming its class.
        try {
            listener = (EventSettingsCounterItemFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass().getSimpleName() +
                    " must implement EventSettingsCounterItemFragmentListener");
        }

        super.onAttach(activity);

        // position stays 0 when its key is absent.
        if (getArguments() != null) {
            if (getArguments().containsKey(BUNDLE_EVENT)) {
                event = getArguments().getParcelable(BUNDLE_EVENT);
            }

            if (getArguments().containsKey(BUNDLE_POSITION)) {
                position = getArguments().getInt(BUNDLE_POSITION);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.fragment_event_settings_counter_item, container, false);
        // The manager builds the counter for this position, and this fragment listens for clicks
        // on its image; the counter view is appended to the inflated layout.
        counterManager = CounterManager.getMovingCounter(getActivity(), event, v, position);
        counterManager.setOnImageClickListener(this);
        v.addView(counterManager.getCounter());
        return v;
    }

    /**
     * Keeps this page's event style in step before redrawing. It needs onCreateView to have run,
     * since counterManager is set there.
     */
    public void update(EventStyle style) {
        event.setStyle(style);
        counterManager.update(style);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        // The event goes under the key "event", together with the image-mode flag set to true.
        intent.putExtra("event", event);
        intent.putExtra(GalleryActivity.EXTRA_EVENT_IMAGE_MODE, true);
        startFragmentActivityForResult(getActivity(), intent, REQUEST_IMAGE);
    }

    // Logs the call and skips it when there is no intent
    public static void startFragmentActivityForResult(FragmentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
