/*
 * Pages through a mixed sequence of event pages, card pages and a rate page, laid out by
 * EventsAdapterData from the lists and positions passed in. getItem asks that data for the page
 * type at a pager position and for its index within the events or cards list, then builds the
 * matching fragment. As fragments are created and destroyed they are recorded by position, so
 * getFragment can return the live one.
 */
package com.yalantis.myday.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.yalantis.myday.fragments.EventFragment;
import com.yalantis.myday.fragments.RateFragment;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventsAdapterData;

import java.util.List;
import java.util.Set;

public class EventsPagerAdapter extends FragmentStatePagerAdapter {

    private EventsAdapterData data;

    private SparseArray<Fragment> fragments = new SparseArray<>();

    public EventsPagerAdapter(Context context, FragmentManager fm,
                              List<Event> events, List<Event> cards, Set<Integer> cardsPos, int firstEventPos) {

        super(fm);
        // cardsPos and firstEventPos are handed on unchanged; this adapter never reads them
        // itself.
        data = new EventsAdapterData(events, cards, cardsPos, firstEventPos);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Fragment getItem(int position) {
        return provideFragment(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The state adapter destroys off-screen pages, so the entry is removed to keep getFragment
        // from returning a destroyed fragment.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Pager position and list index differ because cards and the rate page are interleaved with
     * events. getRealPosition converts the pager position into an index into the events or cards
     * list for that type, and that index is also passed to the fragment.
     */
    private Fragment provideFragment(int position) {
        int realPos;

        switch (data.getPageType(position)) {
            case PAGE_EVENT:
                realPos = data.getRealPosition(EventsAdapterData.PageAdapterType.PAGE_EVENT, position);
                return EventFragment.newInstance(data.getEvents().get(realPos), realPos);

            case PAGE_RATE:
                return RateFragment.getInstance();

            case PAGE_CARD:
                realPos = data.getRealPosition(EventsAdapterData.PageAdapterType.PAGE_CARD, position);
                return EventFragment.newInstance(data.getCards().get(realPos), realPos,
                        EventFragment.EventFragmentType.FRAGMENT_CARD);

            default:
                return null;
        }
    }

    public EventsAdapterData getData() {
        return data;
    }
}
