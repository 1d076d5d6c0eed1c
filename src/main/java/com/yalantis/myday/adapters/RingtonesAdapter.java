/*
 * Lists ringtones as numbered rows, each with a select checkbox and a play checkbox, keeping at
 * most one ringtone selected. The selection is held in the adapter's ringtone field and reported
 * to selectListener, after which notifyDataSetChanged redraws every row against the new selection.
 * Play toggles are only reported to playListener, and each row shows its ringtone's own isPlaying
 * state on the next bind.
 */
package com.yalantis.myday.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yalantis.myday.R;
import com.yalantis.myday.interfaces.CheckListener;
import com.yalantis.myday.model.Ringtone;

import java.util.List;

public class RingtonesAdapter extends BaseAdapter {

    private Context context;
    private List<Ringtone> ringtones;
    private CheckListener selectListener;
    private CheckListener playListener;
    /**
     * The selected ringtone, or null for none; compared by equals when rows are bound.
     */
    private Ringtone ringtone;
    private LayoutInflater inflater;

    public RingtonesAdapter(Context context, List<Ringtone> ringtones, Ringtone ringtone,
                            CheckListener selectListener, CheckListener playListener) {
        this.context = context;
        this.ringtones = ringtones;
        this.selectListener = selectListener;
        this.playListener = playListener;
        this.ringtone = ringtone;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null.
        return ringtones == null ? 0 : ringtones.size();
    }

    @Override
    public Ringtone getItem(int position) {
        return ringtones == null ? null : ringtones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ringtone, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This local shadows the field; the field is reached as this.ringtone or
        // RingtonesAdapter.this.ringtone.
        final Ringtone ringtone = getItem(position);
        if (ringtone == null) {
            // A null item returns the row without binding it or setting listeners.
            return convertView;
        }

        // Rows are labelled by position, so the first row reads the sound string followed by 1.
        holder.title.setText(context.getString(R.string.sound) + ' ' + (position + 1));
        holder.isSelected.setChecked(this.ringtone != null && ringtone.equals(this.ringtone));
        holder.isPlaying.setChecked(ringtone.isPlaying());
        // Only the last row hides its divider.
        holder.divider.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);

        // Final copy for the click listeners, which are set again on each bind because the row may
        // have been recycled for another position.
        final ViewHolder currentHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row does not toggle the checkbox, so the new state is the inverse
                // of the current one and is set by hand.
                boolean isChecked = !currentHolder.isSelected.isChecked();
                RingtonesAdapter.this.ringtone = isChecked ? ringtones.get(position) : null;
                currentHolder.isSelected.setChecked(isChecked);

                selectListener.onStateChanged(position, isChecked);
                notifyDataSetChanged();
            }
        });
        holder.isSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the checkbox itself has already toggled it, so its current state is
                // the new state.
                boolean isChecked = currentHolder.isSelected.isChecked();
                RingtonesAdapter.this.ringtone = isChecked ? ringtones.get(position) : null;

                selectListener.onStateChanged(position, isChecked);
                notifyDataSetChanged();
            }
        });

        holder.isPlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox toggles itself before the click, so its state is the requested play
                // state; the adapter does not store it.
                playListener.onStateChanged(position, currentHolder.isPlaying.isChecked());
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private final CheckBox isSelected;
        private final TextView title;
        private final CheckBox isPlaying;
        private final View divider;

        ViewHolder(View view) {
            isSelected = (CheckBox) view.findViewById(R.id.item_ringtone_isselected);
            title = (TextView) view.findViewById(R.id.item_ringtone_title);
            isPlaying = (CheckBox) view.findViewById(R.id.item_ringtone_isplaying);
            divider = view.findViewById(R.id.item_ringtone_divider);
        }
    }

}
