/*
 * Backs the side menu's event list: each row shows the event's output name, its date and a
 * thumbnail, and the row at the current position gets an active background. The event list is
 * swapped wholesale through setItems, which also refreshes the view. setCurrentPosition only
 * stores the index, so a refresh must follow for the highlight to move.
 */
package com.yalantis.myday.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.model.Event;

import java.text.DateFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EventsListAdapter extends BaseAdapter {

    private List<Event> events;
    private Context context;
    /**
     * Index of the highlighted row; defaults to 0.
     */
    private int currentPosition;

    public EventsListAdapter(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
    }

    public Event getItem(int position) {
        return events.get(position);
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        Event item = getItem(position);
        ViewHolder holder;

        if (converView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            converView = inflater.inflate(R.layout.item_event, parent, false);
            holder.textViewTitle = (TextView) converView.findViewById(R.id.textView_list_item_title);
            holder.textViewDate = (TextView) converView.findViewById(R.id.textView_list_date);
            holder.imageViewEventPic = (ImageView) converView.findViewById(R.id.list_item_icon);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }

        String title = item.getOutputName(context);
        // Title and date are bound together, and only when the name is non-null and the title view
        // exists in the layout.
        if (title != null && holder.textViewTitle != null) {
            holder.textViewTitle.setText(title);
            DateTime date = new DateTime(item.getDate());
            holder.textViewDate.setText(getFormatedDate(date));
        }

        // The active color is used only with two or more events, so a single event always shows
        // the normal selector.
        if (getCount() > 1 && currentPosition == position) {
            converView.setBackgroundResource(R.color.side_menu_bg_active);
        } else {
            converView.setBackgroundResource(R.drawable.selector_side_menu_item);
        }

        // Resetting the placeholder background and clearing the image before any load keeps a
        // recycled row from showing another event's picture.
        holder.imageViewEventPic.setBackgroundResource(R.drawable.img_placeholder);
        holder.imageViewEventPic.setImageDrawable(null);
        // The loader runs for a null or empty path, or for one not starting with http; an http
        // path leaves only the placeholder.
        if ((item.getImageSmallPath() != null && !item.getImageSmallPath().startsWith("http")) ||
                TextUtils.isEmpty(item.getImageSmallPath())) {
            App.getImageLoadingManager().picLoader(holder.imageViewEventPic, item, false);
        }
        return converView;
    }

    /**
     * Replaces the list reference, not its contents, then redraws the rows.
     */
    public void setItems(List<Event> items) {
        this.events = items;
        notifyDataSetChanged();
    }

    /**
     * Prints the local-date part as a two-digit day, the month name abbreviated in the default
     * locale, and a four-digit year.
     */
    private String getFormatedDate(DateTime date) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd MMM yyyy").withLocale(Locale.getDefault());
        return formatter.print(date.toLocalDate());
    }

    /**
     * month is 1-based: 1 reads index 0, the first month name of the default locale; 0 or below
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month - 1];
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    class ViewHolder {
        TextView textViewTitle;
        TextView textViewDate;
        ImageView imageViewEventPic;
    }
}
