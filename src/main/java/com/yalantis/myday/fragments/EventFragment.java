/*
 * Shows one event's countdown on a pager page, with a counter block the user can drag up and down;
 * its position is stored on the event as a top margin. onAttach reads the arguments, onCreateView
 * binds the views and requests contact data, and onViewCreated loads the image, clamps the stored
 * margin and may start a one-second Timer. During a drag the live counter is swapped for a bitmap
 * snapshot and the timer stops. On release or cancel the live counter returns, and a release that
 * barely moved opens the style screen. In card mode a create button saves the event and posts a
 * sticky UpdatePagerEvent once the wallpaper copy finishes.
 */
package com.yalantis.myday.fragments;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.EventStyleActivity;
import com.yalantis.myday.asynctasks.SaveBitmapToFileAsync;
import com.yalantis.myday.events.ui.EventAfterUpdate;
import com.yalantis.myday.events.ui.UpdatePagerEvent;
import com.yalantis.myday.interfaces.ImageLoadedListener;
import com.yalantis.myday.managers.counter.CounterManager;
import com.yalantis.myday.managers.counter.CounterMovingUiManager;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.utils.AnalyticsUtils;
import com.yalantis.myday.utils.FileUtils;
import com.yalantis.myday.utils.Logit;
import com.yalantis.myday.utils.contact.ContactDataProvider;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Showing Event countdown. Has swipe(move) function.
 */
public class EventFragment extends BaseFragment implements View.OnTouchListener {

    /**
     * Period of the Timer that refreshes the counter while the seconds unit is enabled.
     */
    private static final int DELAY_SECONDS_UPDATE_MS = 1000;
    /**
     * Request code sent with the READ_CONTACTS request and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_PHONE_NUMBER = 100;

    private Event event;

    private ViewGroup root;

    // Countdown layout
    private View moveLayout;
    private LinearLayout counterLayout;
    private CounterMovingUiManager counterManager;
    private ImageView counterImage;
    private View switchingLayout;
    private View bottomLayout;

    private View btnCreate;
    private View subCreate;
    private View progressCreate;
    private View btnTickets;

    /**
     * Distance between the raw touch Y and the top margin at ACTION_DOWN, so the block keeps the
     * finger's grab point. A press at raw Y 500 with margin 300 gives 200, and a move to 560 then
     * gives margin 360.
     */
    private int yDelta;
    /**
     * Shared by onFingerMove, which writes it, and onFingerUp, which compares and stores its
     * topMargin.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * True while the counter is shown as a static bitmap; it makes repeated switchToSnapshot or
     * switchToRealtime calls do nothing.
     */
    private boolean snapshotMode = false;
    /**
     * Largest top margin allowed while dragging, also used as the default position; set once in
     * onViewCreated.
     */
    private int defaultTopMargin = 0;
    /**
     * Stays FRAGMENT_EVENT unless the arguments carry FRAGMENT_TYPE.
     */
    private EventFragmentType fragmentType = EventFragmentType.FRAGMENT_EVENT;

    /**
     * Null whenever no ticking is scheduled.
     */
    private Timer timer;

    /**
     * Filled by getContactData once READ_CONTACTS is granted.
     */
    private String contactPhone;
    private String contactEmail;

    private ImageView imageViewEvent;

    /**
     * FRAGMENT_CARD shows the create button and ignores taps on the counter; FRAGMENT_EVENT hides
     * the create button and opens the style screen on tap.
     */
    public enum EventFragmentType {
        FRAGMENT_EVENT, FRAGMENT_CARD
    }

    /**
     * Sets no FRAGMENT_TYPE, so the fragment stays FRAGMENT_EVENT.
     */
    public static EventFragment newInstance(Event event, int pos) {
        EventFragment fragment = new EventFragment();
        Bundle args = new Bundle();
        args.putParcelable("event", event);
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    public static EventFragment newInstance(Event event, int pos, EventFragmentType type) {
        EventFragment fragment = new EventFragment();
        Bundle args = new Bundle();
        args.putParcelable("event", event);
        args.putInt("pos", pos);
        // The type is stored as its ordinal and mapped back through values() in onAttach, so
        // reordering the enum constants changes what stored arguments mean.
        args.putInt("FRAGMENT_TYPE", type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    private int getPositionInAdapter() {
        return getArguments().getInt("pos");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Read here, before onCreateView, because createUI, loadData and onViewCreated all use
        // event and fragmentType.
        if (getArguments() != null) {
            if (getArguments().containsKey("event"))
                event = getArguments().getParcelable("event");
            if (getArguments().containsKey("FRAGMENT_TYPE")) {
                int typeOrdinal = getArguments().getInt("FRAGMENT_TYPE");
                fragmentType = EventFragmentType.values()[typeOrdinal];
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event, container, false);

        createUI(view);
        loadData();

        return view;
    }

    private void createUI(View view) {
        root = (ViewGroup) view.findViewById(R.id.root);
        imageViewEvent = (ImageView) view.findViewById(R.id.imageView_user_image);
        moveLayout = view.findViewById(R.id.move_layout);
        counterLayout = (LinearLayout) view.findViewById(R.id.counter_layout);
        counterImage = (ImageView) view.findViewById(R.id.counter_image);
        switchingLayout = view.findViewById(R.id.switching_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        btnCreate = view.findViewById(R.id.btn_create);
        subCreate = view.findViewById(R.id.sub_create);
        progressCreate = view.findViewById(R.id.progress_create);
        // The listener removes itself before saving, so a second tap cannot add the event twice
        // while the save runs.
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subCreate.setVisibility(View.GONE);
                btnCreate.setOnClickListener(null);
                progressCreate.setVisibility(View.VISIBLE);
                saveCardEvent();
            }
        });
        // In card mode only the subtitle is forced visible; in other modes the whole create button
        // is hidden, which lets the tickets button show and changes getBottomSize.
        if (fragmentType == EventFragmentType.FRAGMENT_CARD) {
            subCreate.setVisibility(View.VISIBLE);
        } else {
            btnCreate.setVisibility(View.GONE);
        }

        btnTickets = view.findViewById(R.id.btn_tickets);
        btnTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics report is sent only when a label exists. The button is visible
                // only when the ticket URL is non-empty.
                if (!TextUtils.isEmpty(event.getGaLabelTickets()))
                    AnalyticsUtils.sendEventReport(event.getGaLabelTickets(), "events");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(event.getTicketsUrl()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In event mode, images whose path starts with http are not loaded here; card mode always
        // loads the image.
        boolean eventFromWeb = event.getImageBigPath() != null && event.getImageBigPath().startsWith("http");
        if (fragmentType == EventFragmentType.FRAGMENT_EVENT && !eventFromWeb || fragmentType == EventFragmentType.FRAGMENT_CARD) {
            App.getImageLoadingManager().picLoader(imageViewEvent, event, true);
        }

        // This same object is later mutated by the drag handlers and saved in onFingerUp.
        layoutParams = (RelativeLayout.LayoutParams) switchingLayout.getLayoutParams();

        initMovingView();

        switchingLayout.setOnTouchListener(this);

        // The tickets button is shown only when a URL exists and the create button is not visible,
        // so the two never appear together.
        boolean isTickets = !TextUtils.isEmpty(event.getTicketsUrl()) && btnCreate.getVisibility() != View.VISIBLE;
        btnTickets.setVisibility(isTickets ? View.VISIBLE : View.GONE);

        counterManager.isToday();

        // Must follow the visibility setup above, because it reads both buttons.
        if (!isBottomVisible()) {
            bottomLayout.setVisibility(View.GONE);
        }

        // Depends on which bottom button is visible, so it runs after them.
        defaultTopMargin = getDefaultTopMargin();

        // -1 means no position has been stored yet (saveCardEvent sets it). A margin beyond the
        // current maximum is pulled back to the default.
        if (event.getMargin() == -1 || event.getMargin() > defaultTopMargin) {
            event.setMargin(defaultTopMargin);
        }
        layoutParams.topMargin = event.getMargin();
        switchingLayout.setLayoutParams(layoutParams);

        // Only the first page or a widget launch ticks at once; other pages start when a matching
        // EventAfterUpdate arrives.
        if (getPositionInAdapter() == 0 || isFromWidget()) {
            startUpdating();
        }
    }

    /**
     * Hidden event now shown and sticked to user event list
     */
    private void saveCardEvent() {

        // The margin is reset to -1 before saving so the new event opens at the default position;
        // the id returned by save is written back onto the event.
        App.getCacheManager().addHiddenEvent(event);

        event.setMargin(-1);
        long id = App.getCacheManager().save(event);
        event.setId(id);

        // Copies the big image to a wallpaper file. On success, images[0] and images[1] become the
        // big and small paths; a failure there is logged and the event is still updated, set up
        // and posted with its old paths.
        new SaveBitmapToFileAsync(getActivity(), event.getImageBigPath(), null, event, FileUtils.FileType.EVENT_WALLPAPER, new ImageLoadedListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String[] images) {

                try {
                    if (images != null) {
                        event.setImageBigPath(images[0]);
                        event.setImageSmallPath(images[1]);
                    }
                } catch (Exception e) {
                    Logit.e(getClass(), e);
                }

                App.getCacheManager().updateEvent(event);
                App.getEventSetupManager().setupNewEvent(event, App.getInstance());

                if (!TextUtils.isEmpty(event.getGaLabel0()))
                    AnalyticsUtils.sendEventReport(event.getGaLabel0(), "events");

                EventBus.getDefault().postSticky(new UpdatePagerEvent(event));
            }
        }).execute();

    }

    private void loadData() {
        // Contact data is looked up only for events linked to a contact. Without the permission,
        // the lookup waits for onRequestPermissionsResult.
        if (!TextUtils.isEmpty(event.getContactId())) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                getContactData();
            } else {
                String[] permissions = {Manifest.permission.READ_CONTACTS};
                requestPermissions(permissions, REQUEST_GET_PHONE_NUMBER);
            }
        }
    }

    private void getContactData() {
        // Index 0 is the phone and 1 the email; a null result leaves both fields unchanged.
        String[] phoneAndEmail = ContactDataProvider.getPhoneNumber(getBaseActivity(), event.getContactId());
        if (phoneAndEmail != null) {
            contactPhone = phoneAndEmail[0];
            contactEmail = phoneAndEmail[1];
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GET_PHONE_NUMBER: {
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContactData();
                }
            }
        }
    }

    private boolean isFromWidget() {
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        // True when the host activity was started with the widget configure action or either of
        // the two widget action strings; a null action gives false.
        return action != null && (action.equals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                || action.equals("action.widget.HomeScreen")
                || action.equals("action.widget.Lockscreen"));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw screen Y is used because view-relative Y would shift as the dragged view itself
        // moves.
        int Y = (int) event.getRawY();
        final RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // ACTION_MASK removes the pointer index bits so multi-touch codes still match the cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                onFingerUp();
                break;
            case MotionEvent.ACTION_MOVE:
                onFingerMove(view, Y);
                break;
            case MotionEvent.ACTION_CANCEL:
                // The pager took the gesture over: the live counter comes back, and no tap is
                // counted.
                switchToRealtime();
                break;
        }
        // Always consumes the touch, so this view keeps receiving the MOVE and UP events of the
        // gesture.
        return true;
    }

    private void onFingerUp() {
        switchToRealtime();
        // A release within 4 px of the stored margin counts as a tap: stored 300 and current 302
        // opens the editor, current 310 does not. The new margin is stored either way.
        if (Math.abs(this.event.getMargin() - layoutParams.topMargin) < 4) {
            onEventClicked();
        }
        this.event.setMargin(layoutParams.topMargin);
        App.getCacheManager().updateEvent(this.event);
    }

    private void onFingerMove(View view, int Y) {
        // The first move swaps in the snapshot; later moves return early inside switchToSnapshot.
        switchToSnapshot();
        layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int topMargin = Y - yDelta;
        // The margin is clamped to 0 and defaultTopMargin, then to the room left in moveLayout.
        // With moveLayout 1000, block 200 and default 900, a raw 950 becomes 900 and then 800.
        if (topMargin < 0) topMargin = 0;
        if (topMargin > defaultTopMargin) {
            topMargin = defaultTopMargin;
        }
        if (moveLayout.getHeight() - switchingLayout.getHeight() < topMargin) {
            topMargin = moveLayout.getHeight() - switchingLayout.getHeight();
        }
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Used for click and edit detection
     */
    private void onEventClicked() {
        // In card mode a tap does nothing.
        if (fragmentType != EventFragmentType.FRAGMENT_CARD) {
            AnalyticsUtils.sendScreenReport(getString(R.string.ga_screen_countdown_settings));
            Intent intent = new Intent(getActivity(), EventStyleActivity.class);
            intent.putExtra(EventStyleActivity.EXTRA_EVENT, event);
            startActivity(intent);
        }
    }

    public void startUpdating() {
        // Any running timer is cancelled first, so repeated calls never stack timers. No timer is
        // created when the seconds unit is off.
        stopUpdating();
        if (event.getStyle().getUnitsState().isSecondsChecked()) {
            timer = new Timer();
            timer.schedule(new UpdateTask(), 0, DELAY_SECONDS_UPDATE_MS);
        }
    }

    public void stopUpdating() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private class UpdateTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread. A null activity after detach skips the tick, and the UI
            // work is posted to the main thread.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateRealtime();
                    }
                });
            }
        }
    }

    private void initMovingView() {
        // Builds the live counter and starts in live mode, with the snapshot image hidden.
        counterManager = CounterManager.getMovingCounter(getActivity(), event, counterLayout);
        counterLayout.setVisibility(View.GONE);
        counterLayout.removeAllViews();
        counterLayout.addView(counterManager.getCounter());
        counterLayout.setVisibility(View.VISIBLE);
        counterImage.setVisibility(View.GONE);
        snapshotMode = false;
    }

    private void updateRealtime() {
        counterManager.update(event.getStyle());
    }

    private void updateSnapshot() {
        counterImage.setImageBitmap(counterManager.getThumbBitmapApp());
    }

    private void switchToSnapshot() {
        if (snapshotMode) return;
        // The timer stops and the bitmap is rendered before the counter view is removed, so the
        // snapshot shows the last value.
        stopUpdating();
        updateSnapshot();
        counterLayout.removeAllViews();
        counterLayout.invalidate();
        counterLayout.setVisibility(View.GONE);
        counterImage.setVisibility(View.VISIBLE);
        snapshotMode = true;
    }

    private void switchToRealtime() {
        // Puts back the same counter view, restarts the timer and clears snapshot mode.
        if (!snapshotMode) return;
        counterLayout.removeAllViews();
        counterLayout.addView(counterManager.getCounter());
        counterLayout.setVisibility(View.VISIBLE);
        counterImage.setVisibility(View.GONE);
        startUpdating();
        snapshotMode = false;
    }

    public void onEventMainThread(EventAfterUpdate event) {
        // Only the page at the matching position removes the sticky event and starts ticking;
        // other pages leave it in place.
        if (getPositionInAdapter() == event.getPosition()) {
            EventBus.getDefault().removeStickyEvent(EventAfterUpdate.class);
            startUpdating();
        }
    }

    private int getDefaultTopMargin() {
        // Screen height minus the pager indicator, the counter's default height, a margin
        // dimension, the bottom button size and 65 px. For example, 1920 − 100 − 400 − 20 − 150 −
        // 65 = 1185.
        int total = 0;
        total += App.getDisplayHeight();
        total -= getResources().getDimensionPixelSize(R.dimen.main_pager_indicator_height);
        total -= CounterManager.getCounter(event).getDefaultStyle().getHeightPx();
        total -= getResources().getDimensionPixelSize(R.dimen.event_widget_margin_infelicity);
        total -= getBottomSize();
        total -= 65;
        return total;
    }

    private boolean isBottomVisible() {
        return btnTickets.getVisibility() == View.VISIBLE || btnCreate.getVisibility() == View.VISIBLE;
    }

    private int getBottomSize() {
        // The tickets size wins when both buttons are visible; with neither visible the result is
        // 0.
        int btnRid = 0;
        if (btnTickets.getVisibility() == View.VISIBLE) {
            btnRid = R.dimen.btn_tickets_size;
        } else if (btnCreate.getVisibility() == View.VISIBLE) {
            btnRid = R.dimen.btn_create_size;
        }
        return btnRid != 0 ? getResources().getDimensionPixelSize(btnRid) : 0;
    }
}
