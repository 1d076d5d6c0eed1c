/*
 * Screen with two import buttons, friends and holidays, each with an indicator icon shown once
 * App.sharedPrefManager reports that import as downloaded. A button press sends an analytics
 * report and starts the import. The holidays import shows a progress bar until a
 * HolidaysLoadedEvent arrives; that event sets the holidays state, refreshes the indicators and
 * hides the bar. The indicators are also refreshed on every resume.
 */
package com.yalantis.myday.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.events.ui.HolidaysLoadedEvent;
import com.yalantis.myday.utils.AnalycsUtils;

import de.greenrobot.event.EventBus;

public class ImportEventsFragment extends BaseFragment implements View.OnClickListener {

    private Button buttonImportFriends, buttonImportHolidays;
    private ProgressBar mProgressBar;

    private ImageView imageViewFriendsIndicator, imageViewHolidaysIndicator;


    public ImportEventsFragment() {
    }

    public static ImportEventsFragment newInstance() {
        return new ImportEventsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_import_events, null);

        createUI(view);

        return view;
    }

    private void createUI(View view) {
        buttonImportFriends = (Button) view.findViewById(R.id.button_import_friends);
        buttonImportHolidays = (Button) view.findViewById(R.id.button_import_holidays);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        imageViewFriendsIndicator = (ImageView) view.findViewById(R.id.friends_event_icon);
        imageViewHolidaysIndicator = (ImageView) view.findViewById(R.id.holidays_event_icon);



        buttonImportHolidays.setOnClickListener(this);
        buttonImportFriends.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_import_friends:
                AnalycsUtils.sendEventReport(getString(R.string.optionsMenuImportFriendBtnTapped), "button_press");
                // The friends import shows no progress bar, and its indicator is refreshed only on
                // the next resume.
                importFBFriends();
                break;
            case R.id.button_import_holidays:
                AnalycsUtils.sendEventReport(getString(R.string.optionsMenuImportHolidaysBtnTapped), "button_press");
                mProgressBar.setVisibility(View.VISIBLE);
                importHolidays();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        setAllViews();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(HolidaysLoadedEvent event) {
        // Removing the sticky event keeps it from being handled again on a later registration.
        EventBus.getDefault().removeStickyEvent(HolidaysLoadedEvent.class);
        App.sharedPrefManager.setHolidaysLoadingState(true);
        setAllViews();
        // INVISIBLE hides the bar but keeps its space in the layout, unlike GONE.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    private void setAllViews(){
        // The indicators are only ever made visible here, never hidden, so once shown they stay
        // shown for the life of the view.
        if (App.sharedPrefManager.getHolidaysDownloadState())
            imageViewHolidaysIndicator.setVisibility(View.VISIBLE);
        if (App.sharedPrefManager.getFriendsDownloadState())
            imageViewFriendsIndicator.setVisibility(View.VISIBLE);
    }

}
