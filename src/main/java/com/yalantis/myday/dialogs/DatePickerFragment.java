/*
 * Shows a date picker dialog set to the date in the "event_date" argument, or to today when there
 * are no arguments, and sends the chosen date to the registered listener as a yyyy-MM-dd string.
 * setOnDateChangedListener must be called before the user confirms a date, because onDateSet calls
 * the listener without a null check.
 */
package com.yalantis.myday.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.yalantis.myday.interfaces.OnDateChangedListener;

import org.joda.time.LocalDate;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private OnDateChangedListener callback;
    private String dateThen;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LocalDate dateNow = LocalDate.now();

        if (getArguments() != null)
            dateNow = new LocalDate(getArguments().getString("event_date"));

        // DatePickerDialog counts months 0 to 11 and Joda counts 1 to 12, so March (3) is passed
        // as 2. onDateSet adds the 1 back.
        return new DatePickerDialog(getActivity(), this,
                dateNow.getYear(),
                dateNow.getMonthOfYear() - 1,
                dateNow.getDayOfMonth());
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        dateThen = new LocalDate(year, monthOfYear + 1, dayOfMonth).toString();
        callback.onTimeChanged(dateThen);
    }

    public String getDateThen() {
        return dateThen;
    }

    public void setDateThen(String dateThen) {
        this.dateThen = dateThen;
    }

    public void setOnDateChangedListener(OnDateChangedListener callback) {
        this.callback = callback;
    }
}
