/*
 * Caches one picker row's child views so recycled rows skip findViewById; all three fields stay
 * null for the custom layout.
 */
package com.yalantis.myday.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class PickersAdapterViewHolder {
    ImageView imageViewCheck;
    TextView pickerDescription;
    TextView textViewPickerType;
    final PickersAdapter adapter;

    PickersAdapterViewHolder(PickersAdapter adapter) {
        this.adapter = adapter;
    }
}
