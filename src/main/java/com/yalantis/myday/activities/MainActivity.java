/*
 * Main screen of the app: a pager fragment with the user's events, a sliding left menu holding the
 * event list, a settings fragment laid over the main one, and a bottom banner ad. onCreate builds
 * the fragments, menu, remote config and ads, and onStart sends a first-time user with no stored
 * events to the welcome screen. EventBus handlers receive loaded cards, holidays, pager updates
 * and image or ad events; most end in updateUI, which refreshes whichever of the two fragments is
 * added. mainFragment is only set in onAttachFragment, and onCreateCalled links onCreate, onResume
 * and onPause so the banner is refreshed only on a resume that follows a pause.
 */
package com.yalantis.myday.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dd.CircularProgressButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.safedk.android.utils.Logger;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.ads.AdsEngine;
import com.yalantis.myday.ads.BannerAdContainer;
import com.yalantis.myday.api.FirebaseApi;
import com.yalantis.myday.billing.BillingActivity;
import com.yalantis.myday.events.rest.GetHolidaysEvent;
import com.yalantis.myday.events.ui.AdsRemovingEvent;
import com.yalantis.myday.events.ui.BaseEvent;
import com.yalantis.myday.events.ui.GetParseEvents;
import com.yalantis.myday.events.ui.ImageLoadedEvent;
import com.yalantis.myday.events.ui.UpdatePagerEvent;
import com.yalantis.myday.fragments.EventListFragment;
import com.yalantis.myday.fragments.MainFragment;
import com.yalantis.myday.fragments.SettingsMainFragment;
import com.yalantis.myday.interfaces.MainFragmentListener;
import com.yalantis.myday.interfaces.OnAdsRemovedListener;
import com.yalantis.myday.interfaces.OnEventListClickListener;
import com.yalantis.myday.managers.HolidayManager;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventMapper;
import com.yalantis.myday.model.dto.Holiday;
import com.yalantis.myday.model.enums.EventType;
import com.yalantis.myday.receivers.MomReceiver;
import com.yalantis.myday.services.ImageService;
import com.yalantis.myday.utils.AnalyticsUtils;
import com.yalantis.myday.utils.Logit;
import com.yalantis.myday.utils.NotificationHelper;
import com.yalantis.myday.utils.PackageUtils;
import com.yalantis.myday.utils.RateChecker;
import com.yalantis.myday.utils.Rater;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class MainActivity extends BillingActivity implements OnEventListClickListener, MainFragmentListener,
        ViewPager.OnPageChangeListener, OnAdsRemovedListener {

    public static final int SETTINGS_FRAGMENT_POSITION = 1;

    /**
     * Milliseconds to wait after closing the sliding menu before opening the event editor, so the
     * close animation is not cut off.
     */
    private static final int SLIDING_MENU_CLOSE_DELAY = 200;

    /**
     * Result code from WelcomeActivity that makes onActivityResult finish this activity too.
     */
    public static final int WELCOME_ACTIVITY_RESULT_CODE_FINISH = 91;
    private static final int REQUEST_WELCOME = 927;
    private static final int REQUEST_START_IMAGE_SERVICE = 100;

    /**
     * 24 * 60 * 60 * 1000; turns a notification's day offset into an alarm time.
     */
    private static final long MILLISECONDS_IN_DAY = 86400000L;

    /**
     * Remote config key whose string value is parsed as an integer number of seconds between
     * interstitials.
     */
    public static final String REMOTE_CONFIG_INTERSTITIAL_FREQUENCY = "interstitial_interval_android";

    /**
     * Request code for EventCreatorActivity; its results reach the final branch of
     * onActivityResult.
     */
    private final int REQUEST_EDIT_EVENT = 1;
    /**
     * Request code for the READ_CONTACTS permission request.
     */
    private final int PERMISSION_CODE = 3;
    /**
     * Built in createFragmentList: index 0 is a fresh MainFragment and the last entry is
     * settingsMainFragment; onBackPressed and onPageSelected cast the last entry to
     * SettingsMainFragment.
     */
    private List<Fragment> fragments;
    /**
     * Stays null until a MainFragment attaches; the fragment added in setUpFragment is a local
     * instance, so this field comes only from onAttachFragment.
     */
    private MainFragment mainFragment;
    private EventListFragment mListFragment;
    private SettingsMainFragment settingsMainFragment;
    private SlidingMenu slidingMenu;
    private CircularProgressButton circularProgressButton;
    private HolidayManager holidayManager;
    /**
     * True from onCreate until the first onPause, so onResume skips invalidating the banner right
     * after creation.
     */
    private boolean onCreateCalled;
    private BannerAdContainer bannerAdView;
    private FrameLayout fragmentContainer;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onStart() {
        super.onStart();

        checkFromWidgetClick();

        // While the user is unknown, an empty event table means a first launch and opens the
        // welcome screen on each start; any stored events mark the user as old so the check stops.
        if (!App.getSharedPrefManager().isKnownUser()) {
            if (App.getDataBaseConnector().getTableEvent().isEmpty()) {
                startWelcomeActivity();
            } else {
                App.getSharedPrefManager().setOldUser();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateCalled = true;
        // Counts this session before any screen is built.
        updateSessionNumber();
        screenType();
        holidayManager = new HolidayManager();
        // The layout must be set before setUpFragment and initUI look up views.
        setContentView(R.layout.activity_main);
        setUpFragment(savedInstanceState);
        initUI();
        initRemoteConfig();

        createLeftMenu();
        createFragmentList();

        // A launch carrying this action is recorded as opened from a push notification.
        if ("android.intent.MYDAY".equals(getIntent().getAction())) {
            App.getSharedPrefManager().setIsAppOpenedFromPush(true);
        }

        checkFromWallpaperAppLaunch();

        if (ImageService.needToStart(this)) {
            startImageService();
        }
        // Results arrive later as a GetParseEvents, handled by onEvent.
        FirebaseApi.loadEvents(getApplicationContext());

        // Handles an add-event request in the launch intent; later intents are handled by
        // onNewIntent.
        checkAddEventIntent(getIntent());

        circularProgressButton = findViewById(R.id.button_new_event);
        circularProgressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null event opens the editor in create mode.
                startEventEditActivity(null);
            }
        });

        NotificationHelper.clearNotification(getBaseContext());

        // The ads SDK is initialized only on a fresh creation; the banner view is new on every
        // creation, including recreation, so it is set up or hidden each time.
        if (AdsEngine.canShowAds()) {
            // A non-null saved state means recreation, so the ads SDK was already initialized.
            if (savedInstanceState == null) {
                AdsEngine.initializeAds();
            }
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setup(view -> upgradeProVersion());
        } else {
            hideAds(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the resume that directly follows onCreate, since the banner was just set up
        // there.
        if (!onCreateCalled) {
            bannerAdView.invalidateAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onCreateCalled = false;
    }

    private void setUpFragment(final Bundle savedInstanceState) {
        if (findViewById(R.id.fragment_container) != null) {
            // After recreation the FragmentManager restores the existing MainFragment, so adding
            // another would stack a duplicate.
            if (savedInstanceState != null) {
                return;
            }
            MainFragment mainFragment = new MainFragment();
            mainFragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss lets the transaction run even if state was already saved.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mainFragment).commitAllowingStateLoss();
        }
    }

    private void initUI() {
        bannerAdView = findViewById(R.id.banner_ad_container);
        fragmentContainer = findViewById(R.id.fragment_container);
    }

    private void initRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Fetches within 3600 seconds (one hour) of the last one use cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings
                .Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults from the XML resource apply when the fetch fails or a key is absent.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        task.isSuccessful();

                        // Read after the fetch completes whatever its outcome, so the value comes
                        // from activated remote data or the XML defaults.
                        int interstitialIntervalSeconds =
                                Integer.parseInt(mFirebaseRemoteConfig.getString(REMOTE_CONFIG_INTERSTITIAL_FREQUENCY));
                        App.getSharedPrefManager().setInterstitialIntervalSeconds(interstitialIntervalSeconds);
                        Log.d("firebase-remote", App.getSharedPrefManager().getInterstitialIntervalSeconds() + "");
                    }
                });
    }

    /**
     * Removes the sticky event first so it is not delivered again, then passes the cards to the
     * main fragment only if it is attached.
     */
    public void onEvent(GetParseEvents event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (mainFragment != null && mainFragment.isAdded()) {
            mainFragment.setParseEvents(event.getResult().getCards());
        }

        for (EventMapper.EventNotification notification : event.getResult().getNotifications()) {
            Intent intent = new Intent(MainActivity.this, MomReceiver.class);
            intent.putExtra("EXTRA_NOFICATION", notification);

            // The same event always yields the same request code, and PendingIntent matching
            // ignores extras, so FLAG_NO_CREATE finds an alarm already set for that event and
            // duplicates are skipped.
            final int requestCode = notification.getEvent().getObjectId().hashCode();
            boolean alarmExists = (PendingIntent.getBroadcast(MainActivity.this, requestCode, intent, PendingIntent.FLAG_NO_CREATE) != null);
            if (!alarmExists) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, requestCode, intent, 0);
                AlarmManager alarmManager = (AlarmManager) (getSystemService(Context.ALARM_SERVICE));
                int daysToPush = notification.getDaysToPush();
                // The int day count is promoted to long by the multiplication; for example, 3 days
                // gives now + 259,200,000 ms, and RTC_WAKEUP wakes the device at that time.
                long timeToPush = System.currentTimeMillis() + daysToPush * MILLISECONDS_IN_DAY;
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeToPush, pendingIntent);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Exact class match, so subclasses of MainFragment are not taken here.
        if (fragment.getClass().equals(MainFragment.class)) {
            mainFragment = (MainFragment) fragment;
            mainFragment.setLeftMenuListener(this);

            // An event passed in the launch intent becomes the pager's starting position.
            Event event = getIntent().getParcelableExtra("event");
            if (event != null) {
                int position = getPositionByObject(event);
                mainFragment.setSavedPosition(position);
            }
        } else if (fragment instanceof SettingsMainFragment) {
            // A settings screen restored after recreation needs the menu listener as well.
            ((SettingsMainFragment) fragment).setLeftMenuListener(this);
        }
    }

    /**
     * Opens the creator for a mom event when the intent has a non-empty add-event extra, but not
     * when the task is relaunched from recents, which would replay the old intent.
     */
    private void checkAddEventIntent(Intent intent) {
        String action = intent.getStringExtra("extra_add_event");
        boolean isLaunchedFromHistory = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;

        if (!TextUtils.isEmpty(action) && !isLaunchedFromHistory) {
            Intent createEventIntent = new Intent(this, EventCreatorActivity.class);
            createEventIntent.putExtra("extra_add_event", "extra_mom_event");
            createEventIntent.putExtra("EXTRA_NOFICATION", (Parcelable) intent.getParcelableExtra("EXTRA_NOFICATION"));
            loggedStartActivity(this, createEventIntent);
        }
    }

    /**
     * Counts sessions per app version: the same stored version code increments the count, and a
     * new version resets it to 1, stores the version and clears the rated-from-session flag.
     * Example: stored version 12, installed 13, gives session 1.
     */
    private void updateSessionNumber() {

        if (App.getSharedPrefManager().getAppVersionCode() == PackageUtils.getAppVersionCode(this)) {
            App.getSharedPrefManager().setSessionNumber(App.getSharedPrefManager().getSessionNumber() + 1);
        } else {
            App.getSharedPrefManager().setSessionNumber(1);
            App.getSharedPrefManager().setAppVersionCode(PackageUtils.getAppVersionCode(this));
            App.getSharedPrefManager().setRatedFromSessionNumber(false);
        }

    }

    /**
     * A launch with a "category" extra forwards that category and its path to the event creator
     * and reports the launch to analytics.
     */
    private void checkFromWallpaperAppLaunch() {

        if (getIntent() != null && getIntent().getStringExtra("category") != null) {
            final String category = getIntent().getStringExtra("category");
            final String path = getIntent().getStringExtra("path");
            AnalyticsUtils.sendEventReport("Open from My Day - Wallpapers", "events");
            Intent createEventIntent = new Intent(this, EventCreatorActivity.class);
            createEventIntent.putExtra("category", category);
            createEventIntent.putExtra("path", path);
            loggedStartActivity(this, createEventIntent);
        }
    }

    private void createFragmentList() {
        settingsMainFragment = SettingsMainFragment.newInstance();
        settingsMainFragment.setLeftMenuListener(this);
        fragments = new ArrayList<>();
        fragments.add(MainFragment.newInstance());
        fragments.add(settingsMainFragment);
        AnalyticsUtils.sendScreenReport(getString(R.string.ga_screen_event));
    }

    /**
     * The menu stays still while content slides (scroll scale 0), has no fade, and can be swiped
     * open from anywhere; its frame gets a new EventListFragment, which replaces any earlier one.
     */
    protected void createLeftMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setBehindOffset(getResources().getDimensionPixelSize(R.dimen.sliding_menu_offset));
        slidingMenu.setFadeEnabled(false);
        slidingMenu.setBehindScrollScale(0.0f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setMenu(R.layout.menu_frame);
        mListFragment = EventListFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mListFragment).commitAllowingStateLoss();
    }

    private void setLeftMenuPermission(int position) {
        // Swiping the menu open is allowed only on pager position 0 while the main fragment also
        // shows its first page; elsewhere swipes go to the content. Needs mainFragment set.
        if (position == 0 && mainFragment.getCurrPosition() == 0) {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            AnalyticsUtils.sendScreenReport(getString(R.string.ga_screen_event));
        } else {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    private void setLeftMenuItemHightlight(int position) {
        mListFragment.setCurrentItem(position);
    }

    private void screenType() {
        // Logs the string resource test_screen_checker.
        String screenTypeName = getString(R.string.test_screen_checker);
        Logit.i(MainActivity.class, "SCREEN TYPE: " + screenTypeName);
    }

    @Override
    public void onBackPressed() {
        // Back closes the open menu first, then steps back inside the settings list, and only then
        // leaves the activity.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        } else {
            SettingsMainFragment settingsMainFragmentBack = (SettingsMainFragment) fragments.get(fragments.size() - 1);
            if (settingsMainFragmentBack.isSettingsListShowing()) {
                settingsMainFragmentBack.callBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the action of the new intent is copied into the stored one; the add-event check
        // reads the new intent directly.
        getIntent().setAction(intent.getAction());
        checkAddEventIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The banner is torn down before the activity's own teardown.
        bannerAdView.onDestroy();
        super.onDestroy();
    }

    private void checkFromWidgetClick() {
        Event event = null;
        // The event extra is read only when the intent carries data, and the data is cleared so a
        // later onStart does not handle the same widget click again.
        if (getIntent() != null && getIntent().getData() != null) {
            event = getIntent().getParcelableExtra("event");
            getIntent().setData(null);
        }
        if (event != null) {
            AnalyticsUtils.sendEventReport(getResources().getString(R.string.ga_label_open_from_widget), "button_press");
        }

        // Before the main fragment attaches, only the analytics report happens and the click is
        // not applied.
        if (event != null && mainFragment != null) {
            mainFragment.setClickedEvent(getPositionByObject(event));
        }
    }

    private void startWelcomeActivity() {
        Intent startWelcomeIntent = new Intent(this, WelcomeActivity.class);
        loggedStartActivityForResult(this, startWelcomeIntent, REQUEST_WELCOME);
    }

    private void startEventEditActivity(Event event) {
        Intent startEventEditIntent = new Intent(this, EventCreatorActivity.class);
        startEventEditIntent.putExtra("event", event);
        loggedStartActivityForResult(this, startEventEditIntent, REQUEST_EDIT_EVENT);
    }

    /**
     * Removes the sticky holiday result, stores how many holidays came, and merges them into the
     * cache.
     */
    public void onEventMainThread(GetHolidaysEvent event) {
        EventBus.getDefault().removeStickyEvent(GetHolidaysEvent.class);
        List<Holiday> result = event.getHolidays();
        App.getSharedPrefManager().saveHolidaysQuantity(result.size());
        generateHolidayArray(result);
    }

    public void onEventMainThread(UpdatePagerEvent updatePagerEvent) {
        EventBus.getDefault().removeStickyEvent(UpdatePagerEvent.class);
        updateUI();
        // After the refresh, the pager jumps to the event just created, if the event says one was.
        if (updatePagerEvent.getNewCreatedEvent() != null) {
            mainFragment.setClickedEvent(getPositionByObject(updatePagerEvent.getNewCreatedEvent()));
        }
    }

    /**
     * Linear search by id over the cached events; an event not found gives 0, the first page.
     */
    private int getPositionByObject(Event event) {
        for (int i = 0; i < App.getCacheManager().getEvents().size(); i++) {
            if (App.getCacheManager().getEvents().get(i).getId() == event.getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Turns each holiday into a cached HOLIDAY event unless some cached event already has the same
     * date string; matching is by date only, so a second holiday on a taken date is skipped. Ends
     * by refreshing the UI and checking the contacts permission.
     */
    private void generateHolidayArray(List<Holiday> result) {
        int imageSize = getResources().getInteger(R.integer.preview_image_size);
        for (Holiday holiday : result) {
            DateTime dateTime = holidayManager.specialDateParser(holiday.date, LocalDate.now().getYear());
            if (dateTime.isBefore(DateTime.now())) {
                // A date already past this year moves to next year; for example, a holiday parsed
                // for this year that is before now is parsed again with year + 1.
                dateTime = holidayManager.specialDateParser(holiday.date, LocalDate.now().getYear() + 1);
            }
            boolean isAdded = false;
            for (Event event : App.getCacheManager().getEvents()) {
                if (event.getDate().equals(dateTime.toString())) {
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded) {
                // Id 0, margin -1 and repeat 1 are fixed for every holiday event; the big image is
                // sized to the display and the small one is a square preview of the configured
                // size.
                Event holidayEvent = new Event(0L);
                holidayEvent.setName(holiday.name);
                holidayEvent.setDate(dateTime.toString());
                holidayEvent.setCategory(holiday.date);
                holidayEvent.setSpecial(holiday.date);
                holidayEvent.setMargin(-1);
                holidayEvent.setImageBigPath(App.getImageLoadingManager().getImageURLByRequestId(holiday.wallpaperId,
                        App.getDisplayWidth(), App.getDisplayHeight()));
                holidayEvent.setImageSmallPath(App.getImageLoadingManager().getImageURLByRequestId(holiday.wallpaperId,
                        imageSize, imageSize));
                holidayEvent.setColor(getResources().getColor(R.color.picker_color_white));
                holidayEvent.setRepeat(1);
                holidayEvent.setCreateDate(System.currentTimeMillis());
                holidayEvent.setType(EventType.HOLIDAY);
                App.getCacheManager().save(holidayEvent);
            }
        }
        updateUI();
        checkPermission();
    }

    /**
     * Asks for READ_CONTACTS only if not granted, but starts the image service either way; a grant
     * later starts it again from onRequestPermissionsResult.
     */
    private void checkPermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_CODE);
        }
        // start image service
        startImageService();
    }

    private void startImageService() {
        startService(new Intent(MainActivity.this, ImageService.class));
    }

    public void onEventMainThread(ImageLoadedEvent event) {
        updateUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_WELCOME) {
            // The welcome screen can close the whole app by returning this result code.
            if (resultCode == WELCOME_ACTIVITY_RESULT_CODE_FINISH) {
                finish();
            }
        } else if (requestCode == Rater.REQUEST_RATE) {
            // Any return from the rating flow counts as rated, whatever the result code.
            RateChecker.setRated();
            updateUI();
        } else {
            // Other requests, such as the editor, refresh the screens only when result data came
            // back.
            if (data != null) {
                updateUI();
            }
        }
    }

    private void updateUI() {
        // Each fragment is refreshed only while added, so events that arrive before attachment or
        // after removal are ignored.
        if (mainFragment != null && mainFragment.isAdded()) {
            mainFragment.updatePagerFromCreator();
        }
        if (mListFragment != null && mListFragment.isAdded()) {
            mListFragment.update();
        }
    }

    @Override
    public void onMyEventClick(int position) {
        slidingMenu.showContent();
        // Choosing an event closes settings: the fragment is removed and the whole back stack is
        // popped, since null with POP_BACK_STACK_INCLUSIVE pops every entry.
        if (settingsMainFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(settingsMainFragment).commitAllowingStateLoss();
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        mainFragment.setClickedEvent(position);
    }

    @Override
    public void onEventDeleted() {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        }
        mainFragment.updatePagerFromCreator();
        startImageService();
    }

    @Override
    public void onNewEventButtonPressed() {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        }
        // The editor opens after SLIDING_MENU_CLOSE_DELAY (200 ms) so the menu can finish closing.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startEventEditActivity(null);
            }
        }, SLIDING_MENU_CLOSE_DELAY);
    }

    @Override
    public void onOptionsButtonPressed() {
        slidingMenu.showContent();
        // Settings is added over the main fragment only once; the back stack entry lets back
        // remove it.
        if (settingsMainFragment.isAdded()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, settingsMainFragment)
                .addToBackStack(MainFragment.TAG).commitAllowingStateLoss();
    }

    @Override
    protected boolean autoValidateOwnedProducts() {
        return true;
    }

    @Override
    public void onLeftMenuPermissionSet(int position) {
        setLeftMenuItemHightlight(position);
        setLeftMenuPermission(position);
    }

    @Override
    public void onMenuButtonPressed() {
        slidingMenu.toggle();
    }

    @Override
    public void onEditEventButtonPressed(Event event) {
        startEventEditActivity(event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Updates the menu highlight and swipe rule, then refreshes birthdays when the last
        // (settings) page is shown and the user has imported contacts.
        setLeftMenuItemHightlight(pos);
        setLeftMenuPermission(pos);
        if (App.getSharedPrefManager().isUserImportedContacts()) {
            if (pos == fragments.size() - 1) {
                SettingsMainFragment lastFragment = (SettingsMainFragment) fragments.get(fragments.size() - 1);
                lastFragment.updateBirthdays();
            }
        }
    }

    @Override
    public void onAdsRemoved() {
        upgradeProVersion();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; a denial or an empty result (as from an
        // interrupted request) shows the explanation dialog for any request code.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case PERMISSION_CODE:
                    startImageService();
                    break;
            }
        } else {
            new AlertDialog.Builder(this,
                    R.style.AlertDialogStyle)
                    .setTitle(R.string.permission_dialog_title)
                    .setMessage(R.string.permission_dialog)
                    .setPositiveButton(R.string.ok, null).show();
        }
    }

    private void onEventMainThread(BaseEvent event) {
    }

    /**
     * A purchase also disables ads in the engine; in every case the banner is hidden and the
     * container's bottom margin is set to 0 so content fills the freed space.
     */
    private void hideAds(boolean removedFromPurchase) {
        if (removedFromPurchase) {
            AdsEngine.disableAds();
        }
        bannerAdView.setVisibility(View.GONE);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();
        layoutParams.bottomMargin = 0;
        fragmentContainer.setLayoutParams(layoutParams);
    }

    /**
     * Ads removed by a purchase are hidden and disabled for good.
     */
    public void onEventMainThread(AdsRemovingEvent event) {
        hideAds(true);
    }

    // Logs the call and skips a null intent.
    public static void loggedStartActivityForResult(MainActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/yalantis/myday/activities/MainActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // Logs the call and skips a null intent.
    public static void loggedStartActivity(MainActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/yalantis/myday/activities/MainActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
