/*
 * Lets the user pick the countdown picker style and choose which time units, from years to
 * seconds, are shown. The choices are saved in App.sharedPrefManager. On each resume the rows are
 * rebuilt from PickerUtils and shown through a NewPickerAdapter that calls back into this fragment
 * as its PickerListener. Every accepted change refreshes the lock and home widgets and posts a
 * sticky UpdatePagerEvent, and a style change also stores that style's refresh interval. In
 * upgrade mode a header row is added and the flag is passed to PickerUtils.
 */
package com.yalantis.myday.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.adapters.NewPickerAdapter;
import com.yalantis.myday.events.ui.UpdatePagerEvent;
import com.yalantis.myday.interfaces.OnAdsRemovedListener;
import com.yalantis.myday.interfaces.PickerListener;
import com.yalantis.myday.model.PickerItem;
import com.yalantis.myday.utils.PickerUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PickersFragment extends BaseFragment implements PickerListener {
	/**
	 * 60 * 1000 = 60000 ms, the refresh interval for every picker type except 1 and 3.
	 */
	private static final int MINUTE_MILLIS = 60 * 1000;

	/**
	 * Row positions from onNewPickerChanged mapped to the unit each one toggles. Any other
	 * position only triggers the refresh.
	 */
	private static final int YEARS_POSITION = 0;
	private static final int MONTH_POSITION = 1;
	private static final int DAYS_POSITION = 2;
	private static final int HOURS_POSITION = 3;
	private static final int MINUTE_POSITION = 4;
	private static final int SECOND_POSITION = 5;

	private ListView listViewPickers;
	private ArrayAdapter<PickerItem> adapter;
	private List<PickerItem> items;
	/**
	 * Set only by newInstance. It decides whether the header is added and is passed to
	 * PickerUtils.initList.
	 */
	private boolean isUpgradeFragment;
	private OnAdsRemovedListener mListener;

	public static PickersFragment newInstance(boolean isUpgradeFragment) {
		PickersFragment pickersFragment = new PickersFragment();
		pickersFragment.isUpgradeFragment = isUpgradeFragment;
		return pickersFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnAdsRemovedListener, or attaching fails.
			mListener = (OnAdsRemovedListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnAdsRemovedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_countdown_style, null);
		items = new ArrayList<PickerItem>();
		listViewPickers = (ListView) view.findViewById(R.id.listview_pickers);
		// The header is added here, before onResume sets the adapter.
		onCreateHeaderView(inflater);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared first so each resume does not append a second copy of the PickerUtils items.
		if (!items.isEmpty()) {
			items.clear();
		}
		initData();
		adapter = new NewPickerAdapter(getBaseActivity(),
				R.layout.row_picker_style, items, this);
		listViewPickers.setAdapter(adapter);
	}

	private void initData() {
		listViewPickers.setBackgroundColor(getColor(R.color.black_50));
		PickerUtils pickerUtils = PickerUtils.getInstance(getBaseActivity());
		// initList is given the list view and the upgrade flag before the items are read.
		pickerUtils.initList(isUpgradeFragment, listViewPickers);
		items.addAll(pickerUtils.getPickerItems());
	}

	private void onCreateHeaderView(LayoutInflater inflater) {
		if (isUpgradeFragment) {
			View headerView = inflater.inflate(R.layout.header_view_picker, null);
			listViewPickers.addHeaderView(headerView);
		}
	}

	@Override
	public void onPickerTypeChanged(int countdownStyleType) {
		// Without units enabled only picker types 0 and 1 may be applied
		boolean isControversial = (countdownStyleType == 0 || countdownStyleType == 1)
				&& !App.sharedPrefManager.isUnitsEnabled();
		// True when units are enabled, or for types 0 and 1 when they are not. For example, type 3
		// without units changes nothing.
		boolean isCorrect = App.sharedPrefManager.isUnitsEnabled() || isControversial;
		if (isCorrect) {
			// The list is refilled in place, so the existing adapter sees the new items after
			// notifyDataSetChanged.
			items.clear();
			initData();
			adapter.notifyDataSetChanged();
			App.sharedPrefManager.setCountdownPickerType(countdownStyleType);
			// The refresh interval is stored with the type: a day for 1, an hour for 3 and a
			// minute otherwise.
			App.sharedPrefManager.saveUpdateTime(getUpdateTimeByPickerType(countdownStyleType));
			getBaseActivity().updateLockAndHomeWidget();
			// Posted as sticky so a pager that subscribes later still receives it.
			EventBus.getDefault().postSticky(new UpdatePagerEvent(false));
		}

	}

	@Override
	public void onNewPickerChanged(int position, boolean isChecked) {
		switch (position){
			case YEARS_POSITION:
				App.sharedPrefManager.setIsYearChoosed(isChecked);
				break;
			case MONTH_POSITION:
				App.sharedPrefManager.setIsMonthChoosed(isChecked);
				break;
			case DAYS_POSITION:
				App.sharedPrefManager.setIsDayChoosed(isChecked);
				break;
			case HOURS_POSITION:
				App.sharedPrefManager.setIsHourChoosed(isChecked);
				break;
			case MINUTE_POSITION:
				App.sharedPrefManager.setIsMinuteChoosed(isChecked);
				break;
			case SECOND_POSITION:
				App.sharedPrefManager.setIsSecondChoosed(isChecked);
				break;
		}
		// Runs even for positions outside the six mapped cases.
		getBaseActivity().updateLockAndHomeWidget();
		EventBus.getDefault().postSticky(new UpdatePagerEvent(false));
	}

	/**
	 * Maps a picker type to milliseconds: 1 gives 24·60·60·1000 = 86400000, 3 gives 60·60·1000 =
	 * 3600000, and any other type, such as 0, gives 60000.
	 */
	private long getUpdateTimeByPickerType(int pickerType) {
		long updateTime;
		switch (pickerType) {
			case 1: {
				// one day
				updateTime = 86400000L;
				break;
			}
			case 3: {
				// one hour
				updateTime = 3600000L;
				break;
			}
			default:{
				updateTime = MINUTE_MILLIS;
				break;
			}
		}
		return updateTime;
	}

}
