/*
 * Hosts a ViewPager of event, card and rate pages built by EventsPagerAdapter from the cached
 * events and card list. Buttons open the side menu, edit the current event, or pick the event
 * shown by a home-screen widget. The widget id comes from the activity intent. The activity result
 * is set to canceled when the view is created and switched to OK only when the widget button
 * stores an event in "widget_pref". Pager positions mix page types; EventsAdapterData maps them to
 * event-list indexes and back. Page selection drives analytics, ad hooks, button state and which
 * EventFragment keeps updating, and leaving a rate page rebuilds the adapter.
 */
package com.yalantis.myday.fragments;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.adapters.EventsPagerAdapter;
import com.yalantis.myday.ads.AdsEngine;
import com.yalantis.myday.billing.BillingActivity;
import com.yalantis.myday.events.ui.AdsRemovingEvent;
import com.yalantis.myday.events.ui.BaseEvent;
import com.yalantis.myday.events.ui.EventAfterUpdate;
import com.yalantis.myday.interfaces.MainFragmentListener;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventsAdapterData;
import com.yalantis.myday.model.enums.EventType;
import com.yalantis.myday.services.ImageService;
import com.yalantis.myday.services.WidgetUpdateService;
import com.yalantis.myday.utils.AnalyticsUtils;
import com.yalantis.myday.utils.Logit;
import com.yalantis.myday.utils.RateChecker;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class MainFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = MainFragment.class.getSimpleName();

    private EventsPagerAdapter adapter;
    private MainFragmentListener listener;

    private ImageButton buttonToEventList;
    private ImageButton buttonToEditEvent;

    private Button buttonSetAsWidget;
    private ViewPager eventViewPager;
    /**
     * The last selected pager position, reduced by one after a forward move off a rate page.
     * updatePagerFromCreator restores the pager to it after a rebuild.
     */
    private int currPosition;

    /**
     * -1 means no event was requested. When set through setSavedPosition before the view is built,
     * checkFromWidgetClick opens the pager on that event index.
     */
    private int savedPosition = -1;
    /**
     * Stays 0 until onCreateView reads it from the intent. saveIntoPrefsHomeScreen uses it in the
     * preference key.
     */
    private int widgetID;
    private Intent resultValue;

    /**
     * setCurrentItem sets this to false so a page change made in code is not reported as a swipe.
     * It stays false until the next onPageSelected resets it.
     */
    private boolean sendSwipeEvent = true;
    private Set<Integer> positions = new HashSet<>();
    /**
     * Captured once when the fragment is constructed; sendNowAnalytics compares event dates
     * against this day.
     */
    private LocalDate now = LocalDate.now();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        createUI(view);
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Uses the standard widget extra, falling back to INVALID_APPWIDGET_ID when the key is
            // absent.
            widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        Logit.d(getClass(), "start for " + widgetID);
        // Falls back to the "widgetId" extra, defaulting to -1. Example: an intent with no
        // standard extra but widgetId 7 ends up with 7.
        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID || widgetID == 0) {
            widgetID = intent.getIntExtra("widgetId", -1);
        }
        Logit.d(getClass(), "start for " + widgetID);
        eventViewPager.setOnPageChangeListener(this);

        // When an event was requested, checkFromWidgetClick already built the adapter at that
        // event, so the offset-0 adapter is skipped.
        if (!checkFromWidgetClick()) {
            setAdapter(0);
        }
        // Setting the canceled result first means leaving without pressing the widget button
        // reports RESULT_CANCELED.
        onCreateHomeScreen();
        return view;
    }

    /**
     * Replaces the adapter on every call and passes it an empty positions set.
     */
    private void setAdapter(int offset) {
        Set<Integer> positions = new HashSet<>();
        adapter = new EventsPagerAdapter(
                getBaseActivity(),
                getChildFragmentManager(),
                App.getCacheManager().getEvents(),
                App.getCacheManager().getCardList(),
                positions,
                offset);
        eventViewPager.setAdapter(adapter);

        // Only page 0 is checked. A leading card page hides the edit button and disables the
        // widget button; an empty pager hides the edit button. Any other first page shows the edit
        // button again.
        if (adapter.getCount() > 0 && isPageCard(0)) {
            buttonToEditEvent.setVisibility(View.GONE);
            buttonSetAsWidget.setEnabled(false);
        }
        if (adapter.getCount() == 0) {
            buttonToEditEvent.setVisibility(View.GONE);
        } else if (!isPageCard(0)) {
            buttonToEditEvent.setVisibility(View.VISIBLE);
        }
    }

    private Event getCurrEvent() {
        // Indexes the adapter's page list by the pager's current item, so that list must line up
        // one-to-one with pager positions.
        return adapter.getData().getAll().get(eventViewPager.getCurrentItem());
    }

    private void setCurrEvent(Event event) {
        // A null event, or one not in the page list, leaves the pager where it is; otherwise it
        // jumps there without animation.
        if (event == null) {
            return;
        }
        int pos = adapter.getData().getAll().indexOf(event);
        if (pos == -1) {
            return;
        }
        eventViewPager.setCurrentItem(pos, false);
    }

    private boolean checkFromWidgetClick() {
        if (savedPosition != -1) {
            // savedPosition is an event-list index; setClickedEvent turns it into a pager
            // position.
            setClickedEvent(savedPosition);
            buttonSetAsWidget.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    private void onCreateHomeScreen() {
        resultValue = new Intent();
        // The widget id travels in the result so the widget host knows which widget this answer
        // belongs to.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        getActivity().setResult(Activity.RESULT_CANCELED, resultValue);
    }

    public int getCurrPosition() {
        return currPosition;
    }

    public void setLeftMenuListener(MainFragmentListener listener) {
        this.listener = listener;
    }

    public MainFragment() {
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    private void createUI(View view) {
        buttonToEventList = (ImageButton) view.findViewById(R.id.button_toeventlist);
        buttonToEditEvent = (ImageButton) view.findViewById(R.id.button_toeventedit);
        eventViewPager = (ViewPager) view.findViewById(R.id.view_pager);

        buttonSetAsWidget = (Button) view.findViewById(R.id.button_set_as_widget);
        buttonSetAsWidget.setOnClickListener(this);
        buttonToEventList.setOnClickListener(this);
        buttonToEditEvent.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkWidgetButton();
        // Starts updating the visible event page and stops the pages on either side of it.
        setFragmentsUpdating(eventViewPager.getCurrentItem(), true);
    }

    @Override
    public void onPause() {
        // Stops updating before the base pause runs.
        setFragmentsUpdating(eventViewPager.getCurrentItem(), false);
        super.onPause();
    }

    private void saveIntoPrefsHomeScreen(Event currentEvent) {
        SharedPreferences pref = getActivity().getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        Logit.d(getClass(), "set " + currentEvent.getName() + " to " + widgetID);
        // Stores the event id under "widget_id" plus the widget id; commit writes synchronously
        // before the widget update service is asked to refresh.
        pref.edit().putLong("widget_id" + widgetID, currentEvent.getId()).commit();
        WidgetUpdateService.updateLockAndHomeWidget(getBaseActivity());
    }

    private void checkWidgetButton() {
        String action = getActivity().getIntent().getAction();
        // The widget button shows only for the configure action or the two widget actions listed
        // here.
        if (action != null && ((action.equals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE))
                || action.equals("action.widget.HomeScreen") || action.equals("action.widget.Lockscreen"))) {
            buttonSetAsWidget.setVisibility(View.VISIBLE);
        } else {
            buttonSetAsWidget.setVisibility(View.GONE);
        }
        // This check runs after the visibility check, so on this pass the button stays hidden. The
        // action is rewritten to "action.widget.HomeScreen", so the next resume shows the button
        // and does not start the upgrade again.
        if (action != null && action.equals("action.widget.LockPremiumScreen")) {
            getActivity().getIntent().setAction("action.widget.HomeScreen");
            if (getBaseActivity() instanceof BillingActivity) {
                ((BillingActivity) getBaseActivity()).upgradeProVersion();
            }
        }

        // An empty event table hides the button whatever the action was.
        if (App.getDataBaseConnector().getTableEvent().isEmpty()) {
            buttonSetAsWidget.setVisibility(View.GONE);
        }
    }

    /**
     * The sticky event comes again on every start, so the pager is rebuilt on the page it showed.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(AdsRemovingEvent event) {
        updatePagerFromCreator();
    }

    public void updatePagerFromCreator() {
        // Does nothing when the fragment is not attached, because the rebuild needs the activity
        // and child fragment manager.
        if (!isAdded()) {
            return;
        }

        // Keeps the old adapter offset and returns to currPosition. It then posts EventAfterUpdate
        // as a sticky event carrying that position.
        setAdapter(getOldOffset());
        setCurrentItem(currPosition);
        EventBus.getDefault().postSticky(new EventAfterUpdate(currPosition));

    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (sendSwipeEvent) {
            AnalyticsUtils.sendEventReport(getString(R.string.ga_label_event_swipe), "button_press");
        }
        sendSwipeEvent = true;

        // True when the selection leaves a rate page. Example: with the rate page at 3, a swipe to
        // 4 makes currPosition 3, and a swipe to 2 makes it 2. The adapter is then rebuilt after
        // RateChecker.notShowRater.
        boolean needUpdateAdapter = position != currPosition && isPageRate(currPosition);
        currPosition = needUpdateAdapter && position > currPosition ? position - 1 : position;

        // Passes the event-list index of the current page, not the pager position.
        listener.onLeftMenuPermissionSet(getRealPosition());
        boolean isEventPage = isPageEvent(position);
        buttonToEditEvent.setVisibility(isEventPage ? View.VISIBLE : View.GONE);
        // Editing and choosing a widget event are only offered on event pages.
        buttonSetAsWidget.setEnabled(isEventPage);

        if (needUpdateAdapter) {
            RateChecker.notShowRater();
            updatePagerFromCreator();
        } else {
            setFragmentsUpdating(position, true);
        }
        sendNowAnalytics(position);
        // Receives the raw pager position.
        AdsEngine.eventPageSelected(position);
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(BaseEvent event) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_set_as_widget:
                // getRealPosition maps the current page to an index in the cached event list. The
                // button is enabled only on event pages, or when a widget action shows it.
                Event event = App.getCacheManager().getEvents().get(getRealPosition());
                saveIntoPrefsHomeScreen(event);
                // The OK result with the widget id is set before finish, so the host receives it.
                getActivity().setResult(Activity.RESULT_OK, resultValue);
                getActivity().finish();
                AnalyticsUtils.sendEventReport(getString(R.string.ga_label_set_to_the_widget), "button_press");
                AdsEngine.setAsWidgetButtonClicked();
                break;
            case R.id.button_toeventedit:
                // Uses the same page-to-event mapping as the widget button.
                Event updateEvent = App.getCacheManager().getEvents().get(getRealPosition());
                listener.onEditEventButtonPressed(updateEvent);
                AnalyticsUtils.sendEventReport(getString(R.string.ga_label_edit_event), "button_press");
                FirebaseAnalytics.getInstance(activity).logEvent("event_edit_started", null);
                break;
            case R.id.button_toeventlist:
                listener.onMenuButtonPressed();
                AnalyticsUtils.sendEventReport(getString(R.string.ga_label_show_side_menu), "button_press");
                break;
        }
    }

    public void setClickedEvent(int eventPosition) {
        // Calls made before the view exists are ignored.
        if (eventViewPager == null) {
            return;
        }
        List<Event> events = App.getCacheManager().getEvents();
        // A throwaway EventsAdapterData with offset 0 maps the event index to a pager position.
        // That value then becomes both the new adapter offset and the current item.
        int position = new EventsAdapterData(events, App.getCacheManager().getCardList(), new HashSet<>(), 0).getFakePosition(EventsAdapterData.PageAdapterType.PAGE_EVENT, eventPosition);
        setAdapter(position);
        setCurrentItem(position);
    }

    public void setSavedPosition(int savedPosition) {
        this.savedPosition = savedPosition;
    }

    private void setFragmentsUpdating(int position, boolean isEnable) {
        // Only event pages are touched. A neighbour may have no fragment yet, hence the null
        // checks. Neighbours are always stopped, and only the given page follows isEnable.
        if (position > 0) {
            int back = position - 1;
            if (isPageEvent(back)) {
                EventFragment f = (EventFragment) adapter.getFragment(back);
                if (f != null) {
                    f.stopUpdating();
                }
            }
        }
        if (isPageEvent(position)) {
            EventFragment f = (EventFragment) adapter.getFragment(position);
            if (f != null) {
                if (isEnable) {
                    f.startUpdating();
                } else {
                    f.stopUpdating();
                }
            }
        }
        // Guards the forward neighbour against the last page.
        if (position < adapter.getCount() - 1) {
            int forward = position + 1;
            if (isPageEvent(forward)) {
                EventFragment f = (EventFragment) adapter.getFragment(forward);
                if (f != null) {
                    f.stopUpdating();
                }
            }
        }
    }

    private boolean isPageEvent(int pos) {
        // An out-of-range position counts as "not this type", so callers can pass -1 or a stale
        // position without checking.
        try {
            return adapter.getData().getPageType(pos) == EventsAdapterData.PageAdapterType.PAGE_EVENT;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    private boolean isPageRate(int pos) {
        try {
            return adapter.getData().getPageType(pos) == EventsAdapterData.PageAdapterType.PAGE_RATE;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    private boolean isPageCard(int pos) {
        try {
            return adapter.getData().getPageType(pos) == EventsAdapterData.PageAdapterType.PAGE_CARD;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    private int getRealPosition() {
        return adapter.getData().getRealPosition(EventsAdapterData.PageAdapterType.PAGE_EVENT, eventViewPager.getCurrentItem());
    }

    private void sendNowAnalytics(int position) {
        // Nothing is reported while ImageService is running.
        if (isPageEvent(position)) {
            if (ImageService.isServiceRunning()) {
                return;
            }
            // A bad date only gets logged and does not interrupt page selection.
            try {
                Event event = adapter.getData().getAll().get(position);
                // The event date string is parsed with Joda DateTime.parse. Any failure, such as a
                // malformed date or a bad index, is caught below.
                LocalDate eventDate = DateTime.parse(event.getDate()).toLocalDate();
                if (eventDate.isEqual(now)) {
                    String label = getString(event.getType() == EventType.BIRTHDAY_CONTACT
                            ? R.string.ga_label_congrats_visible
                            : R.string.ga_label_send_visible
                    );
                    AnalyticsUtils.sendEventReport(label, "events");
                }
            } catch (Exception e) {
                Logit.e(getClass(), e);
            }
        }
    }

    private int getOldOffset() {
        // Returns 0 when no adapter exists yet, so the first rebuild starts unshifted.
        return adapter == null ? 0 : adapter.getData().getOffset();
    }

    private void setCurrentItem(int position) {
        // The flag must be cleared before the jump, because setCurrentItem can trigger
        // onPageSelected right away.
        sendSwipeEvent = false;
        eventViewPager.setCurrentItem(position, false);
    }

    public void setParseEvents(List<Event> list) {
        // Remembers the page at the old offset before the card list is replaced. After rebuilding
        // at offset 0, the pager returns to that page by looking it up in the new list. This jump
        // does not clear sendSwipeEvent, so it is reported as a swipe.
        Event event = adapter != null && adapter.getCount() > 0 ? adapter.getData().getAll().get(getOldOffset()) : null;

        App.getCacheManager().setCardList(list);
        setAdapter(0);

        if (event != null) {
            eventViewPager.setCurrentItem(adapter.getData().getAll().indexOf(event));
        }
    }
}
