/*
 * Shows the event's counter styles as ViewPager pages over the event's large image, with a circle
 * indicator, and applies style changes to those pages live. onAttach takes the event from the
 * arguments and the host activity as listener. onCreateView loads the image, sets up the adapter
 * and indicator, and opens the page that CounterManager picks. Color, units and image changes all
 * write into the single EventStyle held by event, then push it to the shown page and its
 * neighbours through updatePager. Page swipes are relayed to the indicator, the host listener and
 * analytics.
 */
package com.yalantis.myday.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.adapters.CounterAdapter;
import com.yalantis.myday.interfaces.EventSettingsColorsFragmentListener;
import com.yalantis.myday.interfaces.EventSettingsCounterFragmentListener;
import com.yalantis.myday.managers.counter.CounterManager;
import com.yalantis.myday.model.ColorViewResource;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.UnitsState;
import com.yalantis.myday.utils.AnalyticsUtils;

public class EventSettingsCounterFragment extends BaseFragment implements EventSettingsColorsFragmentListener,
        ViewPager.OnPageChangeListener {

    public static final String TAG = EventSettingsCounterFragment.class.getSimpleName();
    private static final String BUNDLE_EVENT = "BUNDLE_EVENT";
    private ViewPager pager;
    private CirclePageIndicator indicator;
    private ImageView bg;
    private EventSettingsCounterFragmentListener listener;
    private CounterAdapter adapter;
    private Event event;

    public static EventSettingsCounterFragment newInstance(Event event) {
        EventSettingsCounterFragment fragment = new EventSettingsCounterFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_EVENT, event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (EventSettingsCounterFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new IllegalStateException(activity.getClass().getSimpleName() +
                    " must implement EventSettingsCounterFragmentListener");
        }

        // Without the event argument, event stays null and onCreateView would fail on it.
        if (getArguments() != null && getArguments().containsKey(BUNDLE_EVENT)) {
            event = getArguments().getParcelable(BUNDLE_EVENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event_settings_counter, container, false);
        bg = (ImageView) v.findViewById(R.id.settings_counter_bg);
        pager = (ViewPager) v.findViewById(R.id.settings_counter_pager);
        indicator = (CirclePageIndicator) v.findViewById(R.id.settings_counter_indicator);

        // A null or empty image path leaves the background image as it was laid out.
        String newImageUrl = event.getImageBigPath();
        if (!TextUtils.isEmpty(newImageUrl)) {
            App.getImageLoadingManager().picLoader(bg, newImageUrl);
        }

        adapter = new CounterAdapter(getChildFragmentManager(), event);
        pager.setAdapter(adapter);
        // This fragment becomes the pager's page change listener after the indicator is bound, so
        // each pager callback below forwards to the indicator to keep it in step.
        indicator.setViewPager(pager);
        // Starts on the page that CounterManager computes for the event's current style.
        pager.setCurrentItem(CounterManager.getPosition(event));
        pager.setOnPageChangeListener(this);
        return v;
    }

    /**
     * Returns null for a page the adapter has not created yet; callers check for it.
     */
    private EventSettingsCounterItemFragment getFragment(int position) {
        return (EventSettingsCounterItemFragment) adapter.getFragment(position);
    }

    // Updates the current page and its direct neighbours
    private void updatePager() {
        // ViewPager keeps the pages next to the shown one alive by default, so they are refreshed
        // too and a swipe does not reveal stale styling. Example with 5 pages: on page 0, pages 0
        // and 1 update; on page 4, pages 3 and 4.
        int currentPosition = pager.getCurrentItem();
        if (currentPosition > 0) {
            EventSettingsCounterItemFragment fragment = getFragment(currentPosition - 1);
            if (fragment != null) {
                fragment.update(event.getStyle());
            }
        }

        EventSettingsCounterItemFragment fragment = getFragment(currentPosition);
        if (fragment != null) {
            fragment.update(event.getStyle());
        }

        if (currentPosition < adapter.getCount() - 1) {
            fragment = getFragment(currentPosition + 1);
            if (fragment != null) {
                fragment.update(event.getStyle());
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
        // The host receives the new index; listener is set in onAttach, so this relies on the
        // fragment being attached.
        listener.onPageChanged(position);
        AnalyticsUtils.sendEventReport(getString(R.string.ga_label_countdown_style_swipe), "button_press");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onTextResourceSelected(ColorViewResource colorViewResource) {
        // Mutates the shared style in place, then refreshes the live pages with it.
        event.getStyle().setTextRes(colorViewResource);
        updatePager();
        AnalyticsUtils.sendEventReport(getString(R.string.ga_label_countdown_text_color_changed), "button_press");
    }

    @Override
    public void onBackgroundResourceSelected(ColorViewResource colorViewResource) {
        event.getStyle().setBgRes(colorViewResource);
        updatePager();
        AnalyticsUtils.sendEventReport(getString(R.string.ga_label_countdown_bg_changed), "button_press");
    }

    /**
     * Called from outside with new units; it follows the same write-then-refresh pattern but sends
     * no analytics report.
     */
    public void onUnitsChanged(UnitsState unitsState) {
        event.getStyle().setUnitsState(unitsState);
        updatePager();
    }

    /**
     * Stores the new image URL in the style only; the background ImageView loaded in onCreateView
     * is not reloaded here.
     */
    public void onBitmapChanged(String newImageUrl) {
        event.getStyle().setImageUrl(newImageUrl);
        updatePager();
        AnalyticsUtils.sendEventReport(getString(R.string.ga_label_countdown_thumbnail_changed), "button_press");
    }
}
