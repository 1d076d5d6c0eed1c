/*
 * Builds the page list for an events pager: it merges user events with cards, sorts them,
 * optionally puts a rate page at index 2, and inserts placeholder events at the given positions
 * shifted by offset. getPageType classifies each index of the merged list. getRealPosition and
 * getFakePosition convert between a pager index and an index among the pages of one type.
 */
package com.yalantis.myday.model;

import com.yalantis.myday.utils.RateChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventsAdapterData {

    private List<Event> events;
    private List<Event> cards;
    private List<Event> all;
    private int offset;
    private Set<Integer> positions;

    public enum PageAdapterType {
        PAGE_EVENT,
        PAGE_RATE,
        PAGE_CARD
    }

    /**
     * events and positions must be non-null; a null cards list is replaced by an empty one, and
     * both lists are sorted by Event's natural order.
     */
    public EventsAdapterData(List<Event> events, List<Event> cards, Set<Integer> positions, int offset) {
        if (cards == null) {
            cards = new ArrayList<>();
        }
        this.events = events;
        this.cards = cards;
        this.offset = offset;
        all = new ArrayList<>();
        all.addAll(events);
        all.addAll(cards);
        Collections.sort(cards);
        Collections.sort(all);
        if (isNeedShowRate()) {
            // The rate page is the Event with id 100001, which getPageType checks for.
            all.add(2, new Event(100001L));
        }
        Set<Integer> realPositions = new HashSet<>();
        for (Integer position : positions) {
            final int newPos = position + offset;
            if (newPos <= all.size()) {
                // Placeholder ids are negative and distinct for each index; newPos equal to size
                // appends at the end. E.g. position 3 with offset 1 inserts at index 4.
                all.add(newPos, new Event(Integer.MIN_VALUE + newPos));
                realPositions.add(newPos);
            }
        }
        this.positions = realPositions;
    }

    private boolean isNeedShowRate() {
        // The list must hold more than two items, so the rate page always lands in front of an
        // existing third item.
        return RateChecker.showRater() && all.size() > 2;
    }

    public int size() {
        // Placeholders are excluded from the count.
        return all.size() - positions.size();
    }

    public PageAdapterType getPageType(int i) {
        // An empty list returns PAGE_EVENT for any index without indexing into it.
        if (all.isEmpty()) {
            return PageAdapterType.PAGE_EVENT;
        }
        Event event = all.get(i);
        if (event.getId() == 100001L) {
            return PageAdapterType.PAGE_RATE;
        }
        if (isInList(event, cards)) {
            return PageAdapterType.PAGE_CARD;
        }
        return PageAdapterType.PAGE_EVENT;
    }

    private boolean isInList(Event event, List<Event> eventList) {
        for (Event e : eventList) {
            if (e.getId() == event.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the pages of the given type at indices 0 through position. For pages [EVENT, EVENT,
     * RATE, CARD], CARD at position 3 gives 0; if none match, the result is 0.
     */
    public int getRealPosition(PageAdapterType type, int position) {
        int cnt = -1;
        int res = 0;
        for (int i = 0; i <= position; i++) {
            if (getPageType(i) == type) {
                cnt++;
            }
        }
        if (cnt >= 0) {
            res = cnt;
        }
        return res;
    }

    /**
     * Returns the merged-list index of the position-th page of the given type. In the example
     * above, CARD with position 0 gives 3; if there is no match, the result is 0.
     */
    public int getFakePosition(PageAdapterType type, int position) {
        int cnt = -1;
        int res = 0;
        for (int i = 0; i < all.size(); i++) {
            if (getPageType(i) == type) {
                cnt++;
            }
            if (cnt == position) {
                res = i;
                break;
            }
        }
        return res;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<Event> getCards() {
        return cards;
    }

    public List<Event> getAll() {
        return all;
    }

    public int getOffset() {
        return offset;
    }
}
