/*
 * Lists the notification times stored in App.sharedPrefManager, sorted by hour and then minute. It
 * offers a footer button to add a time, tap-to-edit and swipe-to-delete with undo.
 * setContextualAdapter sorts the stored list, writes it back, rebuilds both adapters and restores
 * the scroll position captured by saveListViewState, and it is rerun after edits and deletions.
 * Editing happens in NotificationSettingsDialog, which gets the tapped position (or -1 for a new
 * entry) and reports back through onNotificationParamsChanged.
 */
package com.yalantis.myday.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.contextualundo.ContextualUndoAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.contextualundo.ContextualUndoAdapter.DeleteItemCallback;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.adapters.NotificationSettingsAdapter;
import com.yalantis.myday.dialogs.NotificationSettingsDialog;
import com.yalantis.myday.interfaces.OnNotificationParamsChangeListener;
import com.yalantis.myday.model.NotificationModel;
import com.yalantis.myday.utils.AnalycsUtils;
import com.yalantis.myday.view.CustomListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NotificationFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, DeleteItemCallback, OnNotificationParamsChangeListener {

	private CustomListView listViewNotificattions;
	private NotificationSettingsAdapter adapter;
	private ContextualUndoAdapter contextAdapter;
	private Button addNotificationButton;
	/**
	 * Scroll position captured by saveListViewState. index is the first visible row and top is its
	 * pixel offset, both restored by setContextualAdapter.
	 */
	private int top;
	private int index;

	public static NotificationFragment newInstance() {
		return new NotificationFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notification, null);
		listViewNotificattions = (CustomListView) view.findViewById(R.id.listview_notifications);
		// The footer is added before setContextualAdapter sets the adapter, an order that older
		// ListView versions require.
		onCreateFooterView(inflater);
		setContextualAdapter();
		listViewNotificattions.setOnItemClickListener(this);
		return view;
	}

	private void setContextualAdapter() {
		// Sorting in place and saving the result back keeps the stored order equal to the shown
		// order, so list positions index the stored list.
		App.sharedPrefManager.setNotificationTimes(sortNotifsByDate(App.sharedPrefManager.getNotificationTimes()));
		adapter = new NotificationSettingsAdapter(getActivity(), App.sharedPrefManager.getNotificationTimes());
		contextAdapter = new ContextualUndoAdapter(adapter,
				R.layout.row_notification_settings, R.id.undo_row, this);
		contextAdapter.setAbsListView(listViewNotificattions);
		listViewNotificattions.setAdapter(contextAdapter);
		// Both values are 0 until saveListViewState runs, so a new view opens at the top.
		listViewNotificattions.setSelectionFromTop(index, top);
		contextAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sorts the given list in place and returns that same list. Hours are compared first and
	 * minutes only on a tie, so 9:30 comes before 10:05, which comes before 10:40.
	 */
	private ArrayList<NotificationModel> sortNotifsByDate(ArrayList<NotificationModel> notifs) {
		Collections.sort(notifs, new Comparator<NotificationModel>() {

			public int compare(NotificationModel obj1, NotificationModel obj2) {
				return new Integer(obj1.getHour()).compareTo(obj2.getHour()) == 0 ? new Integer(
						obj1.getMinutes()).compareTo(obj2.getMinutes()) : new Integer(
						obj1.getHour()).compareTo(obj2.getHour());
			}
		});
		return notifs;
	}

	@Override
	public void deleteItem(int position) {
		// Position 0 is never deleted here, so the earliest notification in sorted order always
		// remains.
		if (position != 0) {
			// The adapter is rebuilt first, so getItem reads the position from the freshly sorted
			// stored list.
			setContextualAdapter();
			App.sharedPrefManager.removeNotification(adapter.getItem(position));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Saved before the dialog opens so the list rebuilt after the edit reopens at the same
		// scroll place.
		saveListViewState();
		showNotificationParamsDialog(position);
	}

	private void showNotificationParamsDialog(int position) {
		NotificationSettingsDialog notificationSettings = new NotificationSettingsDialog(this);
		Bundle bundle = new Bundle();
		// The dialog reads the row index under "position"; onClick passes -1 for a new
		// notification.
		bundle.putInt("position", position);
		notificationSettings.setArguments(bundle);
		// Shown in this fragment's own manager, so a recreated dialog finds it as its parent.
		notificationSettings.show(getChildFragmentManager(),
				"notificationDialog");
	}

	@Override
	public void onNotificationParamsChanged() {
		setNotification();
		// After the change is applied, the list is rebuilt from the stored times and re-sorted.
		setContextualAdapter();
	}

	private void saveListViewState() {
		index = listViewNotificattions.getFirstVisiblePosition();
		View v = listViewNotificattions.getChildAt(0);
		// With no child rows laid out, the offset defaults to 0.
		top = (v == null) ? 0 : v.getTop();
	}

	private void onCreateFooterView(LayoutInflater layoutInflater) {
		View footerView = layoutInflater.inflate(R.layout.footer_view, null);
		createFooterUI(footerView);
	}

	private void createFooterUI(View footerView) {
		addNotificationButton = (Button) footerView.findViewById(R.id.button_add_new_notification);
		addNotificationButton.setOnClickListener(this);
		listViewNotificattions.addFooterView(footerView);
	}

	/**
	 * Footer button handler: saves the scroll place, then opens the dialog with -1 to create a
	 * notification.
	 */
	public void onClick(View v) {
		saveListViewState();
		showNotificationParamsDialog(-1);
		setContextualAdapter();
		AnalycsUtils.sendEventReport(getString(R.string.screen_notifications), "button_press");
	}
}
