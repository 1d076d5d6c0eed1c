/*
 * Pages through counter settings: each position gets a settings fragment built for the same event
 * and that position, and the page count comes from CounterManager. Live fragments are tracked by
 * position so callers can reach the attached one through getFragment.
 */
package com.yalantis.myday.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.yalantis.myday.fragments.EventSettingsCounterItemFragment;
import com.yalantis.myday.managers.counter.CounterManager;
import com.yalantis.myday.model.Event;

public class CounterAdapter extends FragmentPagerAdapter {

    private Event event;
    /**
     * Maps position to fragment for the pages currently instantiated; filled in instantiateItem
     * and cleared in destroyItem.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public CounterAdapter(FragmentManager fm, Event event) {
        super(fm);
        this.event = event;
    }

    @Override
    public Fragment getItem(int position) {
        return EventSettingsCounterItemFragment.newInstance(event, position);
    }

    @Override
    public int getCount() {
        return CounterManager.getCountersCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the FragmentManager already holds instead of calling
        // getItem, so caching here catches both new and restored pages.
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position that is not currently instantiated.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

}
