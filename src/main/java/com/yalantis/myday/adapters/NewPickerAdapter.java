/*
 * Adapter for PickerItem rows with two view types. Normal rows show the picker name, a text colour
 * and a check icon, and clicking a bought row flips its selection and reports it through
 * PickerListener.onNewPickerChanged. Exactly one position, chosen by getItemViewType, uses
 * item_for_picker instead. That row only gets its background colour set. Every row's background
 * reflects whether its item is bought.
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

public class NewPickerAdapter extends ArrayAdapter<PickerItem> {

    PickerListener listener;

    public NewPickerAdapter(Context context, int resource, List<PickerItem> objects, PickerListener listener) {
        super(context, resource, objects);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            // Type 1 rows leave the holder fields null. That null textViewPickerType is what later
            // skips text binding and the click listener for them.
            if (getItemViewType(position) == 0) {

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_example_new_picker, parent, false);
                holder.imageViewCheck = (ImageView) convertView.findViewById(R.id.image_view_picker_check);
                holder.textViewPickerType = (TextView) convertView.findViewById(R.id.text_view_about_picker);

            } else {

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_for_picker, parent, false);

            }

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Bought items get a white background and unbought ones colorPickerNotBought. This is set
        // on every bind, so recycled views do not keep an old colour.
        int colorNumber = getItem(position).isBought() ? R.color.white : R.color.colorPickerNotBought;
        convertView.setBackgroundColor(getContext().getResources().getColor(colorNumber));

        if (holder.textViewPickerType != null) {

            holder.textViewPickerType.setText(getItem(position).getPickerNameString());
            holder.textViewPickerType.setTextColor(getContext().getResources().getColor(getItem(position).getTextColor()));
            holder.imageViewCheck.setImageResource(getItem(position).getCheckStateDrawableRes());

            final ViewHolder viewHolder = holder;

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clicks on unbought items do nothing: no toggle and no listener call.
                    if (getItem(position).isBought()) {

                        // The new state is written to the item first, then to the icon, then
                        // reported. For example, a selected bought item at position 2 becomes
                        // unselected, shows ic_disable_check, and the listener receives (2,
                        // false).
                        boolean newState = !getItem(position).isSelected();
                        getItem(position).setSelected(newState);
                        viewHolder.imageViewCheck.setImageResource(getResourceByState(newState));

                        listener.onNewPickerChanged(position, newState);

                    }

                }
            });
        }


        return convertView;
    }

    final int getResourceByState(boolean state) {

        return state ? R.drawable.ic_enable_check : R.drawable.ic_disable_check;

    }

    /**
     * Returns 1 only for position 3 when the list holds exactly 7 items; for example, position 3
     * of a 6-item list is type 0. Every other row is type 0.
     */
    @Override
    public int getItemViewType(int position) {

        boolean workInTestVersion = (position == 3 && getCount() == 7);

        return workInTestVersion ? 1 : 0;

    }

    @Override
    public int getViewTypeCount() {
        // Two, matching the two layouts, so the list recycles each layout only into rows of the
        // same type.
        return 2;
    }

    class ViewHolder {

        ImageView imageViewCheck;
        TextView textViewPickerType;

    }
}
