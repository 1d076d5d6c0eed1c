/*
 * Binds SettingsItem rows to a single row layout, reusing inflated views through a
 * SettingsAdapterViewHolder kept in each view's tag. Each bind sets the name, image and background
 * again, so a recycled view fully takes on the new item's look.
 */
package com.yalantis.myday.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yalantis.myday.R;
import com.yalantis.myday.model.SettingsItem;

import java.util.List;

public class SettingsAdapter extends ArrayAdapter<SettingsItem> {


    public SettingsAdapter(Context context, int textViewResourceId, List<SettingsItem> itemList) {
        super(context, textViewResourceId, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SettingsAdapterViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new SettingsAdapterViewHolder(this);

            // attachToRoot is false because the list attaches the returned row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.settings_list_item_layout, parent, false);

            viewHolder.textViewSettingName = (TextView) convertView.findViewById(R.id.list_item_textViewSettingName);
            viewHolder.imageViewSettingImage = (ImageView) convertView.findViewById(R.id.list_item_imageViewSettingImage);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (SettingsAdapterViewHolder) convertView.getTag();
        }

        // The item holds a color resource id, not a color value; it is resolved through the
        // context's resources below.
        int color = getItem(position).getSettingColor();

        viewHolder.textViewSettingName.setText(getItem(position).getSettingName());
        viewHolder.imageViewSettingImage.setImageResource(getItem(position).getSettingImage());
        convertView.setBackgroundColor(getContext().getResources().getColor(color));

        return convertView;

    }
}
