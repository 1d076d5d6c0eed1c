/*
 * Shows the settings menu as clickable rows. Each tap is turned into a SettingType and handed to
 * the SettingsListener supplied by newInstance. The purchase row is hidden when the view is
 * created if colors or the lock-screen widget were bought, and again when an AdsRemovingEvent
 * arrives on the main thread.
 */
package com.yalantis.myday.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.events.ui.AdsRemovingEvent;
import com.yalantis.myday.interfaces.SettingsListener;

import de.greenrobot.event.EventBus;

public class ListSettingsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set only by newInstance, so it is null on any instance built through the no-argument
	 * constructor.
	 */
	private SettingsListener listener;
	/**
	 * Kept as a field, unlike the other rows, because it is hidden later from onCreateView and
	 * from onEventMainThread.
	 */
	private RelativeLayout relativeLayoutBuyColors;

	/**
	 * Choices passed to the listener. This fragment's onClick produces only COLORS,
	 * COUNTDOWN_STYLE, IMPORT_EVENTS, RATE_MY_DAY, SHARE_MY_DAY and CONTACT_US.
	 */
	public enum SettingType {
		WIDGETS, COLORS, COUNTDOWN_STYLE, IMPORT_EVENTS, NOTIFICATION, RATE_MY_DAY, SHARE_MY_DAY, CONTACT_US
	}

	public static ListSettingsFragment newInstance(SettingsListener listener) {
		ListSettingsFragment list = new ListSettingsFragment();
		list.listener = listener;
		return list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_list, null);
		createUI(view);
		// Either purchase is enough to hide the buy row.
		if (App.sharedPrefManager.isColorsBought() || App.sharedPrefManager.isLockScreenWidgetBought())
			relativeLayoutBuyColors.setVisibility(View.GONE);
		return view;
	}

	private void createUI(View view) {
		RelativeLayout relativeLayoutCountdownStyle = (RelativeLayout) view
				.findViewById(R.id.relative_layout_countdown_style);
		RelativeLayout relativeLayoutImportEvents = (RelativeLayout) view
				.findViewById(R.id.relative_layout_import_events);
		RelativeLayout relativeLayoutRateMyDay = (RelativeLayout) view
				.findViewById(R.id.relative_layout_rate_myday);
		RelativeLayout relativeLayoutShareMyDay = (RelativeLayout) view
				.findViewById(R.id.relative_layout_share_myday);
		RelativeLayout relativeLayoutContactUs = (RelativeLayout) view
				.findViewById(R.id.relative_layout_contact_us);
		relativeLayoutBuyColors = (RelativeLayout) view
				.findViewById(R.id.relative_layout_buy_colors);

		relativeLayoutBuyColors.setOnClickListener(this);
		relativeLayoutRateMyDay.setOnClickListener(this);
		relativeLayoutImportEvents.setOnClickListener(this);
		relativeLayoutCountdownStyle.setOnClickListener(this);
		relativeLayoutShareMyDay.setOnClickListener(this);
		relativeLayoutContactUs.setOnClickListener(this);
	}

	/**
	 * Removing the sticky AdsRemovingEvent stops it from being delivered again; the buy row is
	 * then hidden.
	 */
	protected void onEventMainThread(AdsRemovingEvent event) {
		EventBus.getDefault().removeStickyEvent(AdsRemovingEvent.class);
		relativeLayoutBuyColors.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		// IMPORT_EVENTS is the fallback for an unmatched view id, so the listener always receives
		// a type.
		SettingType type = SettingType.IMPORT_EVENTS;
		switch (v.getId()) {
			case R.id.relative_layout_buy_colors:
				type = SettingType.COLORS;
				break;
			case R.id.relative_layout_countdown_style:
				type = SettingType.COUNTDOWN_STYLE;
				break;
			case R.id.relative_layout_import_events:
				type = SettingType.IMPORT_EVENTS;
				break;
			case R.id.relative_layout_rate_myday:
				type = SettingType.RATE_MY_DAY;
				break;
			case R.id.relative_layout_share_myday:
				type = SettingType.SHARE_MY_DAY;
				break;
			case R.id.relative_layout_contact_us:
				type = SettingType.CONTACT_US;
				break;
			default:
				break;
		}
		listener.onSettingsItemChosed(type);
	}
}
