/*
 * Shows the user's events as a side list backed by the cache manager, with swipe-to-delete and
 * buttons to add an event, open settings and upgrade. The host activity must implement
 * OnEventListClickListener; onAttach casts it and throws otherwise, and item clicks, button
 * presses and deletions are forwarded to it. The adapter is created in onCreateView and refilled
 * from the cache in onResume and after each delete. The upgrade button is hidden when ads are
 * already bought or when an AdsRemovingEvent arrives.
 */
package com.yalantis.myday.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.adapters.EventsListAdapter;
import com.yalantis.myday.ads.AdsEngine;
import com.yalantis.myday.billing.BillingActivity;
import com.yalantis.myday.events.ui.AdsRemovingEvent;
import com.yalantis.myday.interfaces.OnEventListClickListener;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.utils.AnalyticsUtils;

/**
 * Showing events list
 */
public class EventListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Index of the only swipe menu item, delete, added by the menu creator.
     */
    private static final int DELETE_INDEX = 0;
    private static final int SWIPE_MENU_FONT_SIZE = 18;

    // UI elements
    private View buttonAddEvents;
    private LinearLayout buttonUpgradeToPremium;
    private LinearLayout optionsButton;
    private SwipeMenuListView mListView;

    // Variables
    private EventsListAdapter adapter;
    private OnEventListClickListener listener;

    public static EventListFragment newInstance() {
        return new EventListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that lacks the interface fails here, with the activity's string as the
            // message.
            listener = (OnEventListClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_of_events, null);

        createUI(view);
        setCountDownAdapter();

        AnalyticsUtils.sendScreenReport(getString(R.string.ga_screen_side_bar));

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add_event:
                FirebaseAnalytics.getInstance(activity).logEvent("event_creation_started", null);
                listener.onNewEventButtonPressed();
                AnalyticsUtils.sendEventReport(getString(R.string.ga_label_create_event), "button_press");
                break;

            case R.id.button_upgrade_to_premium:
                // The upgrade starts only when the host is a BillingActivity; otherwise the tap
                // does nothing.
                if(getBaseActivity() instanceof BillingActivity){
                    ((BillingActivity) getBaseActivity()).upgradeProVersion();
                }
                break;

            case R.id.button_settings:
                listener.onOptionsButtonPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is passed on unchanged; AdsEngine is told a menu event was chosen.
        listener.onMyEventClick(position);
        AnalyticsUtils.sendEventReport(getString(R.string.ga_label_select_event), "button_press");
        AdsEngine.menuEventSelected();
    }

    private void createUI(View view) {
        buttonAddEvents = view.findViewById(R.id.button_add_event);
        buttonUpgradeToPremium = (LinearLayout) view.findViewById(R.id.button_upgrade_to_premium);

        mListView = (SwipeMenuListView) view.findViewById(R.id.listView_events);
        optionsButton =  (LinearLayout) view.findViewById(R.id.button_settings);

        buttonAddEvents.setOnClickListener(this);
        buttonUpgradeToPremium.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        optionsButton.setOnClickListener(this);

        // Hidden when ads are already bought; an AdsRemovingEvent hides it later.
        buttonUpgradeToPremium.setVisibility(App.getSharedPrefManager().isAdsBought() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refills the adapter on every resume, so events added or changed elsewhere show up.
        update();
    }

    private void setCountDownAdapter() {
        // Add swipe list view
        Parcelable state = mListView.onSaveInstanceState();
        adapter = new EventsListAdapter(getBaseActivity(), App.getCacheManager().getEvents());
        mListView.setAdapter(adapter);
        mListView.onRestoreInstanceState(state);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(R.color.swipe_item_bg);
                // set item width
                deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swipemenuitem_width));
                // set item title
                deleteItem.setTitle(R.string.delete);
                // set item title fontsize
                deleteItem.setTitleSize(SWIPE_MENU_FONT_SIZE);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);


        // listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case DELETE_INDEX:
                        // The position indexes the cache's current list, the same list the adapter
                        // was filled from. After removal the host is told and the adapter is
                        // refilled.
                        final Event event = App.getCacheManager().getEvents().get(position);

                        App.getCacheManager().removeEvent(getBaseActivity(), event);
                        listener.onEventDeleted();
                        update();
                        return true;
                }

                // false : close the menu; true : not close the menu
                return false;
            }
        });

    }

    public void update() {
        // Needs the adapter from onCreateView; onResume always comes after it.
        adapter.setItems(App.getCacheManager().getEvents());
    }

    public void setCurrentItem(int position) {
        // Can be called from outside before the view exists, hence the isAdded and null checks.
        if (isAdded() && adapter != null) {
            adapter.setCurrentPosition(position);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(AdsRemovingEvent event) {
        // EventBus handler run on the main thread when ads are removed.
        buttonUpgradeToPremium.setVisibility(View.GONE);
    }
}
