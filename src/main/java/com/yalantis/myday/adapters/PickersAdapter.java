/*
 * Binds PickerItem rows to list views, reusing inflated rows through a PickersAdapterViewHolder
 * kept in each view's tag. When the list holds exactly seven items, the third row uses a separate
 * custom layout. Every other row uses the regular layout, whose type label, check dot and
 * description are filled from the item. Every row's background depends on whether its item is
 * bought, and taps on the type label go to the PickerListener given through setListener.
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
import com.yalantis.myday.interfaces.PickerListener;
import com.yalantis.myday.model.PickerItem;

import java.util.List;

public class PickersAdapter extends ArrayAdapter<PickerItem> {

    /**
     * Receives onPickerTypeChanged calls from type-label clicks and is assigned only through
     * setListener.
     */
    PickerListener listener;

    public PickersAdapter(Context context, int textViewResourceId, List<PickerItem> itemList) {
        super(context, textViewResourceId, itemList);
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the third row (index 2) of a list holding exactly seven items is type 1, the custom
        // layout; with six or eight items every row is type 0.
        return position == 2 && getCount() == 7 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns, so the list hands getView only recycled
        // views of the matching layout.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PickersAdapterViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new PickersAdapterViewHolder(this);

            if (getItemViewType(position) == 0) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.picker_list_item_layout, parent, false);
                viewHolder.imageViewCheck = (ImageView) convertView.findViewById(R.id.list_item_imageViewCheck);
                viewHolder.pickerDescription = (TextView) convertView.findViewById(R.id.list_item_textViewDescription);
                viewHolder.textViewPickerType = (TextView) convertView.findViewById(R.id.list_item_textViewPickerType);
            } else {
                // The holder's view fields stay null here, which makes the fill block below skip
                // custom rows.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.picker_list_item_layout_custom, parent, false);
            }

            convertView.setTag(viewHolder);

        } else {
            // A recycled view keeps the holder made when it was inflated, and its layout matches
            // this position's type.
            viewHolder = (PickersAdapterViewHolder) convertView.getTag();
        }

        // This value is a color resource id, resolved through the context's resources on the next
        // line; it applies to both layouts.
        int listItemBackground = getItem(position).isBought() ? R.color.picker_list_item_bought_background :
                R.color.picker_list_item_unbought_background;


        convertView.setBackgroundColor(getContext().getResources().getColor(listItemBackground));

        // The custom layout has no description, so only regular rows are filled in
        if (viewHolder.pickerDescription != null) {
            viewHolder.textViewPickerType.setBackgroundResource(getItem(position).getBackgroundResource());
            viewHolder.imageViewCheck.setVisibility(getItem(position).getDotVisibility());
            viewHolder.pickerDescription.setText(getItem(position).getPickerDescription());

            viewHolder.textViewPickerType.setText(getItem(position).getPickerName());
            viewHolder.textViewPickerType.setTextColor(getContext().getResources().getColor(
                    getItem(position).getTextColor()));

            // The handler captures this call's position and is replaced on each bind, so a
            // recycled row reports the item it now shows.
            viewHolder.textViewPickerType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPickerTypeChanged(position);
                }
            });

            // The description color follows the same bought state as the row background.
            if (getItem(position).isBought()) {
                viewHolder.pickerDescription.setTextColor(getContext().getResources().getColor(R.color.picker_list_item_text_bought_color));
            } else {
                viewHolder.pickerDescription.setTextColor(getContext().getResources().getColor(R.color.picker_list_item_text_unbought_color));
            }

        }

        return convertView;
    }


}
