/*
 * Shows the cached events as a list with swipe-to-dismiss and passes taps on a row or on the add
 * button to the host activity through OnEventListClickListener. The adapter is built from
 * App.getCacheManager().getEvents() when the view is created and again on every resume, so the
 * list follows the cache. A swipe removes each dismissed event from both the adapter and the
 * cache. When the cache is left empty, WelcomeActivity is started.
 */
package com.yalantis.myday.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.WelcomeActivity;
import com.yalantis.myday.adapters.EventsListAdapter;
import com.yalantis.myday.interfaces.OnEventListClickListener;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.utils.AnalycsUtils;

public class ListEventsFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnDismissCallback {

	private Button buttonAddEvents;
	private ListView mListView;
	private EventsListAdapter adapter;
	private OnEventListClickListener listener;

	public static ListEventsFragment newInstance() {
		return new ListEventsFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnEventListClickListener, or attaching fails with a
			// ClassCastException that carries only the activity's string.
			listener = (OnEventListClickListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list_events, null);
		createUI(v);
		// The adapter is built here and again in onResume, so on first display it is built twice.
		setCountDownAdapter();
		AnalycsUtils.sendScreenReport(getString(R.string.screen_list_counters));
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_add_events:
				listener.onNewEventButtonPressed();
				AnalycsUtils.sendEventReport(getString(R.string.event_new_counter_button),
						"button_press");
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onMyEventClick(position);
		AnalycsUtils.sendEventReport(getString(R.string.event_counter_item), "button_press");
	}

	private void createUI(View v) {
		buttonAddEvents = (Button) v.findViewById(R.id.button_add_events);
		mListView = (ListView) v.findViewById(R.id.list);
		mListView.setDivider(null);
		buttonAddEvents.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		setCountDownAdapter();
	}

	/**
	 * Wraps a new EventsListAdapter over the cached events in a SwipeDismissAdapter, with this
	 * fragment as the dismiss callback. It needs mListView, so it must run after createUI.
	 */
	public void setCountDownAdapter() {
		adapter = new EventsListAdapter(getBaseActivity(), App.getCacheManager().getEvents());
		SwipeDismissAdapter swipeDismissAdapter = new SwipeDismissAdapter(adapter, this);
		// The swipe handling is bound to mListView before the wrapper becomes that list's adapter.
		swipeDismissAdapter.setAbsListView(mListView);
		mListView.setAdapter(swipeDismissAdapter);
	}

	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		// Positions come in descending order, so removing a higher index first leaves the lower
		// ones pointing at the same items. For example, {3, 1} removes item 3 and then item 1.
		for (int position : reverseSortedPositions) {
			// The event is looked up in the cache by the adapter position before removal, so cache
			// order and adapter order must match.
			Event event = App.getCacheManager().getEvents().get(position);
			adapter.remove(position);
			App.getCacheManager().removeEvent(event);
			// The listener is told once for each removed event, not once per swipe.
			listener.onEventDeleted();
		}

		// Checked only after all removals, so an empty cache sends the user to WelcomeActivity.
		if (App.getCacheManager().getEvents().isEmpty()) {
			startActivity(new Intent(getBaseActivity(), WelcomeActivity.class));
		}
	}
}
