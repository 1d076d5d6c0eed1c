/*
 * Builds the app-wide managers and analytics objects once in onCreate and keeps them in static
 * fields, so any code can reach them through static getters. Every getter returns null or zero
 * until onCreate has run. Shared preferences come first because the notification-times check reads
 * them. Then the counter, database, cache, API, image, event and holiday managers and the two
 * analytics objects are built. Ads come last: IvorySDK is given the screen whitelist, and then
 * AdsEngine starts. Display size is read once at startup, and the setters can later replace it.
 */
package com.yalantis.myday;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torverel.ivorysdk.core.IvorySDK;
import com.yalantis.myday.ads.AdsEngine;
import com.yalantis.myday.api.ApiManager;
import com.yalantis.myday.db.DatabaseConnector;
import com.yalantis.myday.managers.CacheManager;
import com.yalantis.myday.managers.EventSetupManager;
import com.yalantis.myday.managers.HolidayManager;
import com.yalantis.myday.managers.ImageLoadingManager;
import com.yalantis.myday.managers.SharedPrefManager;
import com.yalantis.myday.managers.counter.CounterManager;
import com.yalantis.myday.utils.ImagePicker;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Creates the app-wide managers once and hands them out.
 */
public class App extends Application {

    /**
     * Placeholder: the app's own tracking id is not in the sources.
     */
    private static final String GA_TRACKING_ID = "UA-XXXXXXXX-X";

    private static App instance;
    private static SharedPrefManager sharedPrefManager;
    private static DatabaseConnector dataBaseConnector;
    private static ApiManager apiManager;
    private static ImageLoadingManager imageLoadingManager;
    private static ImagePicker imagePicker;
    private static EventSetupManager eventSetupManager;
    private static HolidayManager holidayManager;
    private static Tracker tracker;
    private static FirebaseAnalytics firebaseAnalytics;
    private static int displayWidth;
    private static int displayHeight;
    private static boolean imageServiceIsRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works for any code called during the rest of startup.
        instance = this;
        // These are the sizes at startup; setDisplayWidth and setDisplayHeight overwrite them
        // later.
        displayWidth = getResources().getDisplayMetrics().widthPixels;
        displayHeight = getResources().getDisplayMetrics().heightPixels;

        sharedPrefManager = new SharedPrefManager();
        sharedPrefManager.init(this);
        // A fresh install has no stored times; the event setup adds to this list.
        if (sharedPrefManager.getNotifTimesStr() == null) {
            sharedPrefManager.setNotificationTimes(new ArrayList<>());
        }
        // Counter and cache are static singletons, so only init is called and no field is kept.
        CounterManager.init(this);
        dataBaseConnector = new DatabaseConnector(this);
        CacheManager.getInstance().init();
        apiManager = new ApiManager();
        imageLoadingManager = new ImageLoadingManager(this);
        imagePicker = new ImagePicker();
        eventSetupManager = new EventSetupManager();
        holidayManager = new HolidayManager();
        tracker = GoogleAnalytics.getInstance(this).newTracker(GA_TRACKING_ID);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The activity names are relative to the app package, as IvorySDK expects.
        IvorySDK.Initialize(this, Arrays.asList("activities.MainActivity", "activities.EventCreatorActivity",
                "activities.GalleryActivity"));
        // AdsEngine is started only after IvorySDK has been initialized.
        AdsEngine.initialize(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static SharedPrefManager getSharedPrefManager() {
        return sharedPrefManager;
    }

    /**
     * Delegates to the singleton instead of storing it, so this works even before onCreate.
     */
    public static CacheManager getCacheManager() {
        return CacheManager.getInstance();
    }

    public static DatabaseConnector getDataBaseConnector() {
        return dataBaseConnector;
    }

    public static ApiManager getApiManager() {
        return apiManager;
    }

    public static ImageLoadingManager getImageLoadingManager() {
        return imageLoadingManager;
    }

    public static ImagePicker getImagePicker() {
        return imagePicker;
    }

    public static EventSetupManager getEventSetupManager() {
        return eventSetupManager;
    }

    public static HolidayManager getHolidayManager() {
        return holidayManager;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static void setDisplayWidth(int width) {
        displayWidth = width;
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static void setDisplayHeight(int height) {
        displayHeight = height;
    }

    public static void setImageServiceIsRunning(boolean isRunning) {
        imageServiceIsRunning = isRunning;
    }

    /**
     * The session count at which the rate page first shows.
     */
    public static int getSessionNumber() {
        // Reads straight from shared preferences each time, so it needs onCreate to have run.
        return sharedPrefManager.getSessionNumberShow();
    }
}
