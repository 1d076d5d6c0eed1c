/*
 * Lists Event objects as friend rows, each with a name, an avatar loaded by Picasso and a
 * selection checkbox. Selection is stored on each Event rather than in the adapter. getView
 * restores the checkbox from event.isSelected() on every bind, so recycled rows show the correct
 * state. Clicking the checkbox flips that flag.
 */
package com.yalantis.myday.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yalantis.myday.R;
import com.yalantis.myday.model.Event;

import java.util.List;

public class FriendsListAdapter extends BaseAdapter {
    private Context context;
    private List<Event> friendsBDays;

    public FriendsListAdapter(Context context, List<Event> friendsBDays) {
        this.context = context;
        this.friendsBDays = friendsBDays;
    }

    @Override
    public int getCount() {
        return friendsBDays.size();
    }

    @Override
    public Event getItem(int position) {
        return friendsBDays.get(position);
    }

    /**
     * Uses the event's own id, or 0 when the list holds null at this position.
     */
    @Override
    public long getItemId(int position) {
        Event event = friendsBDays.get(position);
        if (event != null) {
            return event.getId();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Event event = friendsBDays.get(position);

        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // New rows get a ViewHolder kept in the tag, so recycled rows skip the findViewById
            // lookups.
            convertView = inflater.inflate(R.layout.item_friend, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.friend_text);
            holder.image = (ImageView) convertView.findViewById(R.id.friend_image);
            holder.check = (CheckBox) convertView.findViewById(R.id.checkBox_next);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(event.getName());
        // The checked state must be set on every bind, because a recycled checkbox still shows the
        // state of its previous row.
        holder.check.setChecked(event.isSelected());

        // An empty picture address loads nothing: the row's pending load is cancelled and it shows
        // the default avatar. getPictureAddress must not return null.
        if (!friendsBDays.get(position).getPictureAddress().isEmpty()) {
            // The image is resized to avatar_size in both directions and centre-cropped into a
            // square. The placeholder shows while loading, and ic_avatar shows if the load fails.
            Picasso.with(context)
                    .load(friendsBDays.get(position).getPictureAddress())
                    .resize(context.getResources().getInteger(R.integer.avatar_size),
                            context.getResources().getInteger(R.integer.avatar_size))
                    .centerCrop()
                    .placeholder(R.drawable.ic_avatar_placeholder)
                    .error(R.drawable.ic_avatar)
                    .into(holder.image);
        } else {
            Picasso.with(context).load((String) null).placeholder(R.drawable.ic_avatar).into(holder.image);
        }
        // The click listener is replaced on each bind, so it always captures the event for the
        // current position rather than the row's previous one.
        holder.check.setTag(event);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only changes the Event's flag. The checkbox has already toggled its own
                // visual state on click, so the two stay in step.
                if (!event.isSelected()) {
                    event.setSelected(true);
                } else {
                    event.setSelected(false);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView textView;
        ImageView image;
        CheckBox check;
    }
}
