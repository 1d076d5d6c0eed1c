/*
 * Lists units with a check mark each and lets the user check up to four of them, unchecking the
 * oldest when a fifth is picked. The order in which units were checked is kept in unitsStack,
 * seeded from the units already checked at construction. Every change updates the unit itself,
 * reports the position and new state to the listener, and redraws the list.
 */
package com.yalantis.myday.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yalantis.myday.R;
import com.yalantis.myday.interfaces.CheckListener;
import com.yalantis.myday.model.Unit;

import java.util.LinkedList;
import java.util.List;

public class UnitsAdapter extends BaseAdapter {

    private Context context;
    private List<Unit> units;
    private CheckListener listener;
    /**
     * Checked units, oldest first: new checks go to the end and the oldest is taken from the
     * front.
     */
    private LinkedList<Unit> unitsStack = new LinkedList<>();
    /**
     * When false the last row's divider is hidden; when true divider visibility is not touched.
     */
    private boolean showLastDivider;

    public UnitsAdapter(Context context, List<Unit> units, CheckListener listener, boolean showLastDivider) {
        this.context = context;
        this.units = units;
        this.listener = listener;
        this.showLastDivider = showLastDivider;
        // Seeding in list order makes the earliest checked unit in the list the first to be
        // dropped.
        for (Unit unit : units) {
            if (unit.isChecked()) {
                unitsStack.addLast(unit);
            }
        }
    }

    @Override
    public int getCount() {
        return units == null ? 0 : units.size();
    }

    @Override
    public Object getItem(int position) {
        return units.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_unit_settings, parent, false);
            holder.imageViewCheck = (ImageView) convertView.findViewById(R.id.imageView_check);
            holder.textViewPickerType = (TextView) convertView.findViewById(R.id.textView_picker_type);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding and the click handler are set only when the layout contains the label view.
        if (holder.textViewPickerType != null) {
            final Unit unit = (Unit) getItem(position);
            holder.textViewPickerType.setText(unit.getLabel());
            holder.imageViewCheck.setImageResource(getResourceByState(unit.isChecked()));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = !unit.isChecked();
                    if (isChecked) {
                        // at most four units stay checked; the oldest one is unchecked
                        if (unitsStack.size() == 4) {
                            // Example: with A, B, C, D checked in that order, checking E polls A,
                            // unchecks it and reports A's index with false; the stack becomes B,
                            // C, D, E.
                            Unit firstUnit = unitsStack.pollFirst();
                            firstUnit.setChecked(false);
                            listener.onStateChanged(units.indexOf(firstUnit), false);
                        }
                        unitsStack.addLast(unit);
                    } else {
                        // Unchecking removes the unit wherever it sits in the stack, so later
                        // evictions skip it.
                        if (unitsStack.contains(unit)) {
                            unitsStack.remove(unit);
                        }
                    }
                    // The unit's own flag is the state the next bind reads for its icon.
                    unit.setChecked(isChecked);
                    listener.onStateChanged(position, isChecked);
                    // Redrawing updates both this row and any row whose unit was just unchecked.
                    notifyDataSetChanged();
                }
            });
        }

        if (!showLastDivider) {
            if (getCount() - 1 == position) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Maps the checked flag to the checked or unchecked check-box drawable.
     */
    private int getResourceByState(boolean isChecked) {
        int resource;
        if (isChecked) {
            resource = R.drawable.cheskbox_units_checked_normal;
        } else {
            resource = R.drawable.cheskbox_units_unchecked_normal;
        }
        return resource;
    }

    class ViewHolder {
        ImageView imageViewCheck;
        TextView textViewPickerType;
        View divider;
    }
}
