/*
 * Binds notification settings to list rows. Each row shows a model's hour and minute as a time, in
 * 24-hour or 12-hour form depending on the device setting, plus a label taken from a string array
 * by the model's days-before count. Row views are reused through a ViewHolder kept in each view's
 * tag, and one Calendar instance is shared by every bind.
 */
package com.yalantis.myday.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.yalantis.myday.R;
import com.yalantis.myday.model.NotificationModel;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationSettingsAdapter extends ArrayAdapter<NotificationModel> {

    private Context context;
    private DateFormat df;
    /**
     * Reused for every row; only hour and minute are overwritten, so the other fields keep the
     * values set at construction.
     */
    private Calendar calendar;

    public NotificationSettingsAdapter(Context context, ArrayList<NotificationModel> list) {
        super(list);
        this.context = context;
        df = new DateFormat();
        calendar = Calendar.getInstance();
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        NotificationModel model = getItem(position);

        // A new row is inflated without attaching it to the parent, since the list attaches it
        // itself. Its two text views are looked up once and kept in the tag for later reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder(this);
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.notifications_list_item, parent, false);

            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.notification_item_time_text_view);
            viewHolder.daysBeforeTextView = (TextView) convertView.findViewById(R.id.notification_item_days_text_view);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        if (model != null) {
            calendar.set(Calendar.HOUR_OF_DAY, model.getHour());
            calendar.set(Calendar.MINUTE, model.getMinutes());
            if (DateFormat.is24HourFormat(context))
                viewHolder.timeTextView.setText(df.format("kk:mm", calendar));
            else
                viewHolder.timeTextView.setText(df.format("hh:mm a", calendar));
            viewHolder.daysBeforeTextView.setText(getStringDaysBefore(model.getDaysBefore()));
        }

        if (position == 0) {
            convertView.setFocusable(false);
            convertView.setFocusableInTouchMode(false);
        }
        return convertView;
    }

    private String getStringDaysBefore(int days) {
        // days is used directly as the array index, so it must lie between 0 and the array length
        // minus 1; for example, 0 picks the first label.
        return context.getResources().getStringArray(R.array.notification_days)[days];
    }


}
