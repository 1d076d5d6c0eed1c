/*
 * Dialog that edits one entry of the notification time list kept in App.sharedPrefManager, or adds
 * a new entry to it. onCreateView loads the whole list and reads a position from the arguments: an
 * empty bundle or position -1 means a new zeroed entry, and any other value means that existing
 * entry. The time picker and the days-before spinner show the entry. The Done button copies their
 * values back into the entry, writes the whole list back to shared preferences and then tells the
 * listener. Arguments must be set before the dialog is shown, even if they are empty.
 */
package com.yalantis.myday.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.interfaces.OnNotificationParamsChangeListener;
import com.yalantis.myday.model.NotificationModel;

import java.util.ArrayList;

public class NotificationSettingsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Called last in onClick, after the edited list has been written back.
     */
    private OnNotificationParamsChangeListener listener;

    private TimePicker timePicker;
    private Spinner spinner;
    private Button buttonDone;

    private NotificationModel notificationModel;
    private ArrayList<NotificationModel> notificationModels;
    /**
     * Index of the edited entry in notificationModels, or -1 when saving must append a new entry.
     */
    private int currentPos;

    /**
     * The listener is held only in a field; a dialog recreated through the empty constructor
     * takes the fragment that showed it, its parent, as the listener instead.
     */
    public NotificationSettingsDialog(OnNotificationParamsChangeListener listener) {
        this.listener = listener;
    }

    public NotificationSettingsDialog() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notification_settings, null);
        if (listener == null) {
            // The parent fragment must implement the interface, or this cast throws
            // ClassCastException.
            listener = (OnNotificationParamsChangeListener) getParentFragment();
        }
        // requestFeature must run before the dialog's content view is set, and DialogFragment sets
        // it after onCreateView returns, so it is called here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.notif_background);
        getDialog().setCanceledOnTouchOutside(true);
        createUI(view);

        // The spinner index is stored directly as the days-before count: item 0 means 0 days and
        // item 3 means 3 days, so the array order must match.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.days_before));
        spinner.setAdapter(adapter);

        // The full list is loaded so that saving can write it back whole, with only one entry
        // changed.
        notificationModels = App.sharedPrefManager.getNotificationTimes();
        checkAndSetData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This check runs on every resume, so the picker follows the device's 12/24-hour setting
        // if it changed while the dialog was paused.
        setTimePickerMode();
    }

    @SuppressWarnings({"deprecation", "ConstantConditions"})
    private void setTimePickerMode() {
        if (DateFormat.is24HourFormat(getActivity())) {
            timePicker.setIs24HourView(true);
            // 50 pixels of side padding are added only in 24-hour mode.
            timePicker.setPadding(50, 0, 50, 0);
        } else {
            timePicker.setIs24HourView(false);
        }
    }

    private void createUI(View view) {
        buttonDone = (Button) view.findViewById(R.id.button_time_picked);
        timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        spinner = (Spinner) view.findViewById(R.id.spin_when);

        buttonDone.setOnClickListener(this);
    }

    private void checkAndSetData() {
        Bundle bundle = getArguments();

        // getArguments must not be null here; an empty bundle selects the defaults.
        if (bundle.isEmpty()) {
            setDefaultDataToViews();
        } else {
            setExistedDataToViews(bundle);
        }
    }

    private void setDefaultDataToViews() {
        // Without a position a new entry is added, as for position -1.
        currentPos = -1;
        // The time starts at 00:00 and the spinner stays on its first item; saving appends this
        // entry.
        notificationModel = new NotificationModel(0, 0, 0);
        timePicker.setCurrentHour(0);
        timePicker.setCurrentMinute(0);
    }

    private void setExistedDataToViews(Bundle bundle) {
        currentPos = bundle.getInt("position");
        notificationModel = new NotificationModel(0, 0, 0);
        if (currentPos != -1) {
            // The stored object itself is edited, so the list already holds the new values before
            // set() runs in saveNotificationModelChanges.
            notificationModel = notificationModels.get(currentPos);
        }
        timePicker.setCurrentHour(notificationModel.getHour());
        timePicker.setCurrentMinute(notificationModel.getMinutes());
        spinner.setSelection(notificationModel.getDaysBefore());

        // The first entry's days-before value cannot be changed: with the spinner locked, saving
        // writes back the value that was loaded.
        if (currentPos == 0) spinner.setEnabled(false);
    }

    private void saveNotificationModelChanges() {

        notificationModel.setHour(timePicker.getCurrentHour());
        notificationModel.setMinutes(timePicker.getCurrentMinute());
        notificationModel.setDaysBefore(spinner.getSelectedItemPosition());

        // Example: editing position 2 replaces element 2 and leaves the size unchanged, while
        // position -1 appends, so the list grows by one.
        if (currentPos == -1) notificationModels.add(notificationModel);
        else notificationModels.set(currentPos, notificationModel);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == buttonDone.getId()) {
            // The entry is updated before the list is persisted, and the listener runs last, so it
            // sees the saved list.
            saveNotificationModelChanges();
            dismiss();
            App.sharedPrefManager.setNotificationTimes(notificationModels);
            listener.onNotificationParamsChanged();
        }
    }
}
