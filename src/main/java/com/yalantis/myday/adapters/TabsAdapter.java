/*
 * Supplies the tab pages from a fixed fragment list given by the caller, with an icon for each
 * page for an icon tab indicator and no text titles.
 */
package com.yalantis.myday.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;
import com.yalantis.myday.R;

import java.util.List;

public class TabsAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    /**
     * Icons by position, with two entries, so getIconResId needs a position of 0 or 1.
     */
    private static final int ICONS[] = {
            R.drawable.icon_tab_events,
            R.drawable.icon_tab_settings };

    private List<Fragment> fragments;

    public TabsAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public Object instantiateItem(View container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getIconResId(int i) {
        return ICONS[i];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every page has changed, so notifyDataSetChanged makes
        // it remove and re-add all pages rather than keep them.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No text titles; tabs are shown by icon.
        return null;
    }
}
