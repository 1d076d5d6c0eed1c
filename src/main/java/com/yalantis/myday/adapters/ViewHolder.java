/*
 * Holds one notification row's two text views, so getView skips repeated lookups.
 */
package com.yalantis.myday.adapters;

import android.widget.TextView;

class ViewHolder {
    final NotificationSettingsAdapter adapter;
    TextView timeTextView;
    TextView daysBeforeTextView;

    ViewHolder(NotificationSettingsAdapter adapter) {
        this.adapter = adapter;
    }
}
