/*
 * Holds the name text and image views of one settings row so that rebinding avoids repeated view
 * lookups.
 */
package com.yalantis.myday.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class SettingsAdapterViewHolder {

    final SettingsAdapter adapter;
    TextView textViewSettingName;
    ImageView imageViewSettingImage;

    SettingsAdapterViewHolder(SettingsAdapter adapter) {
        this.adapter = adapter;
    }
}
