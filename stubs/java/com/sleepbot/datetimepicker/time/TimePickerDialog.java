// Stand-in for sleepbot's TimePickerDialog: the platform TimePicker in a dialog, OK hands back the time.
package com.sleepbot.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
                                               boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view handed to the listener holds the platform TimePicker instead of the library's
        // radial clock face.
        RadialPickerLayout layout = new RadialPickerLayout(requireContext());
        layout.timePicker.setIs24HourView(is24HourMode);
        layout.timePicker.setCurrentHour(hourOfDay);
        layout.timePicker.setCurrentMinute(minute);
        return new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onTimeSet(layout, layout.timePicker.getCurrentHour(),
                                layout.timePicker.getCurrentMinute());
                    }
                })
                .create();
    }
}
