/*
 * Supplies the pager with one EventFragment per event in the given list, building each page when
 * the pager asks for it.
 */
package com.yalantis.myday.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.yalantis.myday.fragments.EventFragment;
import com.yalantis.myday.model.Event;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Event> events;
    private final String POSITION = "pos";

    public ViewPagerAdapter(FragmentManager fm, List<Event> events) {
        super(fm);
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The arguments carry the event as a Parcelable under "event" and its index under "pos";
        // for example, the third event gets pos 2.
        Bundle bundle = new Bundle();
        bundle.putParcelable("event", events.get(position));
        bundle.putInt(POSITION, position);
        EventFragment eventFragment = EventFragment.newInstance();
        eventFragment.setArguments(bundle);
        return eventFragment;
    }

}
