/*
 * Keeps the app's settings and flags in a private SharedPreferences file, with each key fronted by
 * an in-memory CachedValue so the first read goes to disk and later reads come from memory. init
 * must run before any other method: it opens the file, creates the caches, runs two
 * countdown-picker migrations in a fixed order, and deletes a fixed set of keys that no other
 * method here reads or writes. Cached setters update memory first and then commit synchronously,
 * while the new-user, old-user and interstitial-interval keys skip the cache and go straight to
 * the preferences. Notification times are stored as one Base64 string decoded into a list of
 * NotificationModel, and hidden events are stored as a JSON array string.
 */
package com.yalantis.myday.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.yalantis.myday.model.NotificationModel;
import com.yalantis.myday.utils.Base64;
import com.yalantis.myday.utils.Logit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedPrefManager {

    /**
     * Legacy values of the COUNTDOWN_PICKER_TYPE key; migrateOldPickerSettings turns each one into
     * per-unit chosen flags.
     */
    public final static int TYPE_YY_MM_DD = 0; // deprecated

    public final static int TYPE_DAYS_ONLY = 1; // deprecated
    public final static int TYPE_DD_HH_MM = 2; // deprecated
    public final static int TYPE_HOURS_ONLY = 3; // deprecated
    public final static int TYPE_MINUTES_ONLY = 4; // deprecated
    public final static int TYPE_SECONDS_ONLY = 5; // deprecated
    /**
     * Name of the preferences file that init opens in private mode.
     */
    public final static String NAME = "shared_pref";
    /**
     * The string values below are the keys already on disk, so changing a value, even a misspelled
     * one, orphans the data stored under the old key.
     */
    public final static String WELCOME_STATE = "welcomeState";
    public final static String NOTIFICATION_TIMES = "notif_times";
    public final static String UPDATE_TIME = "update_time";
    public final static String IS_NEW_USER_UPDATE = "is_new_user_update";
    public final static String BUY_WIDGET_PRICE = "buy_widget_price";
    public final static String REMOVE_ADS_PRICE = "remove_ads_price";
    public final static String FRIENDS_QUANTITY = "friends_quantity";
    public final static String HOLIDAYS_LOADING_STATE = "holidays_loading_state";
    public final static String COUNTDOWN_PICKER_TYPE = "coundownPickerType";
    public final static String FRIENDS_LOADING_STATE = "friends_loading_state";
    public final static String IS_ADS_BOUGHT = "is_ads_bought";
    public final static String IS_ADS_ALREADY_SHOWN = "is_ads_already_shown";
    public final static String APPLICATION_PAUSE = "application_pause";
    public final static String IS_ADS_SHOWN = "is_ads_shown";
    public final static String IS_ADS_CLICKED_ON_CURRENT_SESSION = "is_ads_clicked_on_current_session";
    public static final String IS_ADS_CLICKED_ON_PREV_SESSION = "is_ads_clicked_on_prev_session";
    public static final String IS_ADS_PRE_SHOW_STATE = "is_ads_pre_show_state";
    public final static String IS_EVENT_ACTIVITY_CLOSED_BY_DONE_BTN = "is_event_activity_closed_by_done_btn";
    public final static String IS_APP_FIRST_LAUNCH = "is_app_first_launch";
    public final static String IS_GALLERY_OPENED = "is_gallery_opened";
    public final static String IS_WELCOME_ACTIVITY_OPENED = "is_welcome_activity_opened";
    public final static String IS_APP_OPENED_FROM_PUSH = "is_app_opened_from_push";
    public static final String HAS_USER_EVENTS = "has_user_events";
    public final static String CAT_QUANTITY = "cat_quantity";
    public final static String HOLIDAYS_QUANTITY = "holidays_quantity";
    public final static String IS_USER_IMPORTED_CONTACTS = "user_imported_contacts";
    public static final String IS_GOOGLE_PLAY_RATED = "google_play_rated";
    public static final String LAST_TIME_SHOW_RATE = "last_time_show_rate";
    public static final String APP_VERSION_CODE = "app_version_code";
    public static final String LAST_TIME_SHOW_INTERSTITIAL_ADS = "last_time_show_ads";
    public static final String SESSION_NUMBER = "session_number";
    public static final String RATED_FROM_SESSION_NUMBER = "rated_from_session_number";
    public static final String SESSION_NUMBER_SHOW = "session_number_show";
    public static final String IS_DAY_CHOOSED = "is_days_choosed";
    public static final String IS_MONTH_CHOOSED = "is_month_choosed";
    public static final String IS_YEAR_CHOOSED = "is_year_choosed";
    public static final String IS_HOUR_CHOOSED = "is_hour_choosed";
    public static final String IS_MINUTE_CHOOSED = "is_minute_choosed";
    public static final String IS_SECOND_CHOOSED = "is_second_choosed";


    public static final String INTERSTITIAL_INTERVAL_SECONDS = "interstitial_interval";

    public static final String SHOW_SUMMER_CARD = "show_summer_card";
    public static final String IS_NEW_USER = "is_new_user";
    public static final String IS_OLD_USER = "is_okd_user";

    public static final String IS_MOM_NOTIFICATION = "is_mom_notification";

    public static final String IMAGE_CACHE_CHECKED = "image_cache_checked";
    public static final String HIDDEN_EVENTS = "hidden_events";
    /**
     * Assigned only in init; every accessor dereferences it, so a call made before init throws
     * NullPointerException.
     */
    private SharedPreferences sp;

    /**
     * Holds the list last produced by getNotificationTimes; saveNewNotification and
     * removeNotification mutate this same list, so getNotificationTimes must be called before
     * them.
     */
    private ArrayList<NotificationModel> notificationModels;

    /**
     * Each CachedValue mirrors one preference key and starts unloaded, so the first getter call
     * reads the stored value or the getter's default.
     */
    private CachedValue<Boolean> isServiceRunning;
    private CachedValue<Boolean> isDownloaded;
    private CachedValue<Boolean> welcomeState;
    private CachedValue<String> notifTimes;
    private CachedValue<Integer> countdownPickerType;
    private CachedValue<Boolean> friendsLoadingState;
    private CachedValue<Boolean> holidaysLoadingState;
    private CachedValue<Boolean> isAdsBought;
    private CachedValue<Boolean> isEventActivityClosedByDoneBtn;
    private CachedValue<Boolean> isAppFirstLaunch;
    private CachedValue<Boolean> isGalleryOpened;
    private CachedValue<Boolean> isWelcomeActivityOpened;
    private CachedValue<Boolean> isAppOpenedFromPush;
    private CachedValue<Integer> categoriesQuantity;
    private CachedValue<Integer> holidaysQuantity;
    private CachedValue<Boolean> isUserImportedContacts;
    private CachedValue<Boolean> isYearsChoosed;
    private CachedValue<Boolean> isMonthChoosed;
    private CachedValue<Boolean> isDaysChoosed;
    private CachedValue<Boolean> isHoursChoosed;
    private CachedValue<Boolean> isMinutesChoosed;
    private CachedValue<Boolean> isSecondsChoosed;
    private CachedValue<Boolean> isGooglePlayRated;
    private CachedValue<Long> lastTimeShowRate;
    private CachedValue<Integer> appVersionCode;
    private CachedValue<Long> lastTimeShowInterstitialAds;
    private CachedValue<Integer> sessionNumber;
    private CachedValue<Boolean> ratedFromSessionNumber;
    private CachedValue<Integer> sessionNumberShow;
    private CachedValue<Boolean> showSummerCard;
    private CachedValue<Boolean> isMomNotification;


    private CachedValue<Boolean> imageCacheChecked;
    private CachedValue<String> hiddenEvents;

    private int interstitialInterval;

    /**
     * Must be called once before any other method, because it creates sp and every cache and then
     * runs migrations that already go through the getters and setters.
     */
    public void init(Context context) {
        this.sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);

        // Fresh caches are unloaded, so the migrations below read real stored values rather than
        // stale memory.
        this.isServiceRunning = new CachedValue<>();
        this.isDownloaded = new CachedValue<>();
        this.welcomeState = new CachedValue<>();
        this.notifTimes = new CachedValue<>();
        this.countdownPickerType = new CachedValue<>();
        this.friendsLoadingState = new CachedValue<>();
        this.holidaysLoadingState = new CachedValue<>();
        this.isAdsBought = new CachedValue<>();
        this.isEventActivityClosedByDoneBtn = new CachedValue<>();
        this.isAppFirstLaunch = new CachedValue<>();
        this.isGalleryOpened = new CachedValue<>();
        this.isWelcomeActivityOpened = new CachedValue<>();
        this.isAppOpenedFromPush = new CachedValue<>();
        this.categoriesQuantity = new CachedValue<>();
        this.holidaysQuantity = new CachedValue<>();
        this.isUserImportedContacts = new CachedValue<>();
        this.isYearsChoosed = new CachedValue<>();
        this.isMonthChoosed = new CachedValue<>();
        this.isDaysChoosed = new CachedValue<>();
        this.isHoursChoosed = new CachedValue<>();
        this.isMinutesChoosed = new CachedValue<>();
        this.isSecondsChoosed = new CachedValue<>();
        this.isGooglePlayRated = new CachedValue<>();
        this.lastTimeShowRate = new CachedValue<>();
        this.appVersionCode = new CachedValue<>();
        this.lastTimeShowInterstitialAds = new CachedValue<>();
        this.sessionNumber = new CachedValue<>();
        this.ratedFromSessionNumber = new CachedValue<>();
        this.sessionNumberShow = new CachedValue<>();
        this.showSummerCard = new CachedValue<>();
        this.isMomNotification = new CachedValue<>();

        this.imageCacheChecked = new CachedValue<>();
        this.hiddenEvents = new CachedValue<>();

        // The order matters: the first migration writes per-unit flags from the legacy picker
        // type, and the second then counts those flags and trims them to at most four units.
        migrateOldPickerSettings();
        migratePickerToUnits();

        // These keys are dropped on every start; apply writes in the background, so init does not
        // wait on disk for this step.
        sp.edit().remove(IS_ADS_ALREADY_SHOWN)
                .remove(IS_ADS_CLICKED_ON_PREV_SESSION)
                .remove(IS_ADS_SHOWN)
                .remove(IS_ADS_CLICKED_ON_CURRENT_SESSION)
                .remove(IS_ADS_PRE_SHOW_STATE)
                .remove(APPLICATION_PAUSE)
                .remove(UPDATE_TIME)
                .remove(IS_NEW_USER_UPDATE)
                .remove(HAS_USER_EVENTS)
                .remove(REMOVE_ADS_PRICE)
                .remove(BUY_WIDGET_PRICE)
                .remove(FRIENDS_QUANTITY)
                .apply();
    }

    /**
     * The new id is appended even when it is already present, so duplicates can occur; the full
     * list is then re-serialized and both the cache and the stored string are replaced.
     */
    protected void addHiddenEvent(String objectId) {

        // getHiddenEvents returns a new list, so adding to it does not touch the cached string
        // until the value is rebuilt below.
        List<String> hiddenEvents = getHiddenEvents();

        hiddenEvents.add(objectId);
        final String value = new JSONArray(hiddenEvents).toString();
        this.hiddenEvents.init(value);
        sp.edit().putString(HIDDEN_EVENTS, value).commit();
    }

    /**
     * Parses the cached JSON string on every call and returns a new ArrayList, so callers may
     * change the result freely; a missing key parses as the empty array "[]".
     */
    public List<String> getHiddenEvents() {
        if (!this.hiddenEvents.loaded) {
            this.hiddenEvents.init(sp.getString(HIDDEN_EVENTS, "[]"));
        }

        List<String> hiddenEvents = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(this.hiddenEvents.value);

            for (int i = 0; i < array.length(); i++) {
                hiddenEvents.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logit.e(this.getClass(), e);
        }
        return hiddenEvents;
    }

    /**
     * Setter pattern used throughout: the cache is updated first, then commit writes to disk and
     * blocks; commit's boolean result is ignored, so the cache holds the new value even if the
     * write fails.
     */
    public void setImageCacheChecked(boolean imageCacheChecked) {
        this.imageCacheChecked.init(imageCacheChecked);
        sp.edit().putBoolean(IMAGE_CACHE_CHECKED, imageCacheChecked).commit();
    }

    /**
     * Getter pattern used throughout: the default passed to getBoolean applies only when the key
     * has never been written, and is then kept in the cache.
     */
    public boolean isImageCacheChecked() {
        if (!this.imageCacheChecked.loaded) {
            this.imageCacheChecked.init(sp.getBoolean(IMAGE_CACHE_CHECKED, false));
        }

        return imageCacheChecked.value;
    }



    public void setIsMomNotification(boolean isMomNotification) {
        this.isMomNotification.init(isMomNotification);
        sp.edit().putBoolean(IS_MOM_NOTIFICATION, isMomNotification).commit();
    }

    /**
     * Defaults to true, so the flag is on until something stores false.
     */
    public boolean isMomNotification() {
        if (!this.isMomNotification.loaded) {
            this.isMomNotification.init(sp.getBoolean(IS_MOM_NOTIFICATION, true));
        }

        return isMomNotification.value;
    }

    public void setShowSummerCard(boolean showSummerCard) {
        this.showSummerCard.init(showSummerCard);
        sp.edit().putBoolean(SHOW_SUMMER_CARD, showSummerCard).commit();
    }

    public boolean isShowSummerCard() {
        if (!this.showSummerCard.loaded) {
            this.showSummerCard.init(sp.getBoolean(SHOW_SUMMER_CARD, true));
        }

        return showSummerCard.value;
    }

    public void setIsYearChoosed(boolean isYearChoosed) {
        this.isYearsChoosed.init(isYearChoosed);
        sp.edit().putBoolean(IS_YEAR_CHOOSED, isYearChoosed).commit();
    }

    /**
     * Year, month and day default to true and hour, minute and second to false, so with no stored
     * flags three units count as chosen.
     */
    public boolean isYearChoosed() {
        if (!this.isYearsChoosed.loaded) {
            this.isYearsChoosed.init(sp.getBoolean(IS_YEAR_CHOOSED, true));
        }

        return isYearsChoosed.value;
    }

    public void setIsMonthChoosed(boolean isMonthChoosed) {
        this.isMonthChoosed.init(isMonthChoosed);
        sp.edit().putBoolean(IS_MONTH_CHOOSED, isMonthChoosed).commit();
    }

    public boolean isMonthChoosed() {
        if (!this.isMonthChoosed.loaded) {
            this.isMonthChoosed.init(sp.getBoolean(IS_MONTH_CHOOSED, true));
        }

        return isMonthChoosed.value;
    }

    public void setIsDayChoosed(boolean isDayChoosed) {
        this.isDaysChoosed.init(isDayChoosed);
        sp.edit().putBoolean(IS_DAY_CHOOSED, isDayChoosed).commit();
    }

    public boolean isDayChoosed() {
        if (!this.isDaysChoosed.loaded) {
            this.isDaysChoosed.init(sp.getBoolean(IS_DAY_CHOOSED, true));
        }

        return isDaysChoosed.value;
    }

    public void setIsHourChoosed(boolean isHourChoosed) {
        this.isHoursChoosed.init(isHourChoosed);
        sp.edit().putBoolean(IS_HOUR_CHOOSED, isHourChoosed).commit();
    }

    /**
     * Defaults to false, unlike the year, month and day flags above.
     */
    public boolean isHourChoosed() {
        if (!this.isHoursChoosed.loaded) {
            this.isHoursChoosed.init(sp.getBoolean(IS_HOUR_CHOOSED, false));
        }

        return isHoursChoosed.value;
    }

    public void setIsMinuteChoosed(boolean isMinuteChoosed) {
        this.isMinutesChoosed.init(isMinuteChoosed);
        sp.edit().putBoolean(IS_MINUTE_CHOOSED, isMinuteChoosed).commit();
    }

    public boolean isMinuteChoosed() {
        if (!this.isMinutesChoosed.loaded) {
            this.isMinutesChoosed.init(sp.getBoolean(IS_MINUTE_CHOOSED, false));
        }

        return isMinutesChoosed.value;
    }

    public void setIsSecondChoosed(boolean isSecondChoosed) {
        this.isSecondsChoosed.init(isSecondChoosed);
        sp.edit().putBoolean(IS_SECOND_CHOOSED, isSecondChoosed).commit();
    }

    public boolean isSecondChoosed() {
        if (!this.isSecondsChoosed.loaded) {
            this.isSecondsChoosed.init(sp.getBoolean(IS_SECOND_CHOOSED, false));
        }

        return isSecondsChoosed.value;
    }

    /**
     * Read back through getFriendsDownloadState.
     */
    public void setFriendsLoadingState(boolean isFriendsLoaded) {
        this.friendsLoadingState.init(isFriendsLoaded);
        sp.edit().putBoolean(FRIENDS_LOADING_STATE, isFriendsLoaded).commit();
    }

    /**
     * Read back through getHolidaysDownloadState.
     */
    public void setHolidaysLoadingState(boolean isHolidaysLoaded) {
        this.holidaysLoadingState.init(isHolidaysLoaded);
        sp.edit().putBoolean(HOLIDAYS_LOADING_STATE, isHolidaysLoaded).commit();
    }

    public boolean isAdsBought() {
        if (!this.isAdsBought.loaded) {
            this.isAdsBought.init(sp.getBoolean(IS_ADS_BOUGHT, false));
        }

        return isAdsBought.value;
    }

    public void setAdsBought(boolean isAdsBought) {
        this.isAdsBought.init(isAdsBought);
        sp.edit().putBoolean(IS_ADS_BOUGHT, isAdsBought).commit();
    }

    public boolean getHolidaysDownloadState() {
        if (!this.holidaysLoadingState.loaded) {
            this.holidaysLoadingState.init(sp.getBoolean(HOLIDAYS_LOADING_STATE, false));
        }

        return holidaysLoadingState.value;
    }

    public boolean getFriendsDownloadState() {
        if (!this.friendsLoadingState.loaded) {
            this.friendsLoadingState.init(sp.getBoolean(FRIENDS_LOADING_STATE, false));
        }

        return friendsLoadingState.value;
    }

    public void setCountdownPickerType(int type) {
        this.countdownPickerType.init(type);
        sp.edit().putInt(COUNTDOWN_PICKER_TYPE, type).commit();
    }

    /**
     * With no stored value this returns TYPE_DAYS_ONLY (1), which is what migrateOldPickerSettings
     * sees on a first run; once migrated it returns 42.
     */
    public int getCountDownPickerType() {
        if (!this.countdownPickerType.loaded) {
            this.countdownPickerType.init(sp.getInt(COUNTDOWN_PICKER_TYPE, TYPE_DAYS_ONLY));
        }
        return countdownPickerType.value;
    }

    public boolean getWelcomeState() {
        if (!this.welcomeState.loaded) {
            this.welcomeState.init(sp.getBoolean(WELCOME_STATE, false));
        }

        return welcomeState.value;
    }

    public void setWelcomeState(boolean isFirstLaunch) {
        this.welcomeState.init(isFirstLaunch);
        sp.edit().putBoolean(WELCOME_STATE, isFirstLaunch).commit();
    }

    /**
     * Returns null when nothing has been stored; loaded stays true, so null is cached and the disk
     * is not read again.
     */
    public String getNotifTimesStr() {
        if (!this.notifTimes.loaded) {
            this.notifTimes.init(sp.getString(NOTIFICATION_TIMES, null));
        }

        return notifTimes.value;
    }

    /**
     * Resets the shared list first, so if decoding fails the field stays null and
     * saveNewNotification then does nothing; a successful decode is cast unchecked to a list of
     * NotificationModel.
     */
    public ArrayList<NotificationModel> getNotificationTimes() {
        notificationModels = null;
        try {
            notificationModels = (ArrayList<NotificationModel>) Base64
                    .decodeToObject(getNotifTimesStr());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return notificationModels;
    }

    /**
     * Serializes the whole list into one Base64 string; if encoding throws IOException the stored
     * value is left unchanged.
     */
    public void setNotificationTimes(ArrayList<NotificationModel> notificationModels) {
        try {
            setNotificationTimesStr(Base64.encodeObject(notificationModels));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored unless getNotificationTimes has produced a non-null list; otherwise the model is
     * appended and the whole list is written back.
     */
    public void saveNewNotification(NotificationModel notificationModel) {
        if (notificationModels != null) {
            notificationModels.add(notificationModel);
            setNotificationTimes(notificationModels);
        }
    }

    /**
     * Requires a non-null list from an earlier getNotificationTimes call; remove uses the model's
     * equals, and the whole list is then rewritten even if nothing matched.
     */
    public void removeNotification(NotificationModel notificationModel) {
        notificationModels.remove(notificationModel);
        setNotificationTimes(notificationModels);
    }

    /**
     * @param notifTimesStr string from base64. Complex objects are being encoded to base64;
     */
    public void setNotificationTimesStr(String notifTimesStr) {
        // Updating the cache lets the next getNotificationTimes decode this string without reading
        // disk.
        this.notifTimes.init(notifTimesStr);
        sp.edit().putString(NOTIFICATION_TIMES, notifTimesStr).commit();
    }

    public boolean isEventActivityClosedByDoneBtn() {
        if (!this.isEventActivityClosedByDoneBtn.loaded) {
            this.isEventActivityClosedByDoneBtn.init(sp.getBoolean(IS_EVENT_ACTIVITY_CLOSED_BY_DONE_BTN, false));
        }

        return isEventActivityClosedByDoneBtn.value;
    }

    public void setEventActivityClosedByDoneBtn(boolean flag) {
        this.isEventActivityClosedByDoneBtn.init(flag);
        sp.edit().putBoolean(IS_EVENT_ACTIVITY_CLOSED_BY_DONE_BTN, flag).commit();
    }

    public boolean isAppFirstLaunch() {
        if (!this.isAppFirstLaunch.loaded) {
            this.isAppFirstLaunch.init(sp.getBoolean(IS_APP_FIRST_LAUNCH, true));
        }

        return isAppFirstLaunch.value;
    }

    public void setAppFirstLaunch(boolean isFirstLaunch) {
        this.isAppFirstLaunch.init(isFirstLaunch);
        sp.edit().putBoolean(IS_APP_FIRST_LAUNCH, isFirstLaunch).commit();
    }

    public boolean isGalleryOpened() {
        if (!this.isGalleryOpened.loaded) {
            this.isGalleryOpened.init(sp.getBoolean(IS_GALLERY_OPENED, false));
        }

        return isGalleryOpened.value;
    }

    public void setIsGalleryOpened(boolean flag) {
        this.isGalleryOpened.init(flag);
        sp.edit().putBoolean(IS_GALLERY_OPENED, flag).commit();
    }

    public boolean isWelcomeActivityOpened() {
        if (!this.isWelcomeActivityOpened.loaded) {
            this.isWelcomeActivityOpened.init(sp.getBoolean(IS_WELCOME_ACTIVITY_OPENED, true));
        }

        return isWelcomeActivityOpened.value;
    }

    public void setIsWelcomeActivityOpened(boolean flag) {
        this.isWelcomeActivityOpened.init(flag);
        sp.edit().putBoolean(IS_WELCOME_ACTIVITY_OPENED, flag).commit();
    }

    public boolean isAppOpenedFromPush() {
        if (!this.isAppOpenedFromPush.loaded) {
            this.isAppOpenedFromPush.init(sp.getBoolean(IS_APP_OPENED_FROM_PUSH, false));
        }

        return isAppOpenedFromPush.value;
    }

    public void setIsAppOpenedFromPush(boolean flag) {
        this.isAppOpenedFromPush.init(flag);
        sp.edit().putBoolean(IS_APP_OPENED_FROM_PUSH, flag).commit();
    }

    public void setCategoriesQuantity(int categoriesQuantity) {
        this.categoriesQuantity.init(categoriesQuantity);
        sp.edit().putInt(CAT_QUANTITY, categoriesQuantity).commit();
    }

    public int getCategoriesQuantity() {
        if (!this.categoriesQuantity.loaded) {
            this.categoriesQuantity.init(sp.getInt(CAT_QUANTITY, 0));
        }

        return categoriesQuantity.value;
    }

    /**
     * Removes every key in the preferences file with a blocking commit.
     */
    public void clear() {
        sp.edit().clear().commit();
        isServiceRunning.clear();
    }

    public void saveHolidaysQuantity(int quantity) {
        this.holidaysQuantity.init(quantity);
        sp.edit().putInt(HOLIDAYS_QUANTITY, quantity).commit();
    }

    /**
     * Defaults to 0 when nothing has been stored.
     */
    public int getHolidaysQuantity() {
        if (!this.holidaysQuantity.loaded) {
            this.holidaysQuantity.init(sp.getInt(HOLIDAYS_QUANTITY, 0));
        }
        return holidaysQuantity.value;
    }

    public void setIsUserImportedContacts(boolean flag) {
        this.isUserImportedContacts.init(flag);
        sp.edit().putBoolean(IS_USER_IMPORTED_CONTACTS, flag).commit();
    }

    public boolean isUserImportedContacts() {
        if (!this.isUserImportedContacts.loaded) {
            this.isUserImportedContacts.init(sp.getBoolean(IS_USER_IMPORTED_CONTACTS, false));
        }

        return isUserImportedContacts.value;
    }

    public void setIsGooglePlayRated(boolean flag) {
        this.isGooglePlayRated.init(flag);
        sp.edit().putBoolean(IS_GOOGLE_PLAY_RATED, flag).commit();
    }

    public boolean isGooglePlayRated() {
        if (!this.isGooglePlayRated.loaded) {
            this.isGooglePlayRated.init(sp.getBoolean(IS_GOOGLE_PLAY_RATED, false));
        }

        return isGooglePlayRated.value;
    }

    public void setLastTimeRate(long time) {
        this.lastTimeShowRate.init(time);
        sp.edit().putLong(LAST_TIME_SHOW_RATE, time).commit();
    }

    /**
     * Defaults to 0L, the value read back when no time has been stored.
     */
    public long getLastTimeShowRate() {
        if (!this.lastTimeShowRate.loaded) {
            this.lastTimeShowRate.init(sp.getLong(LAST_TIME_SHOW_RATE, 0L));
        }

        return lastTimeShowRate.value;
    }

    public void setAppVersionCode(int code) {
        this.appVersionCode.init(code);
        sp.edit().putInt(APP_VERSION_CODE, code).commit();
    }

    public int getAppVersionCode() {
        if (!this.appVersionCode.loaded) {
            this.appVersionCode.init(sp.getInt(APP_VERSION_CODE, 0));
        }

        return appVersionCode.value;
    }

    public void setLastTimeShowInterstitialAds(long time) {
        this.lastTimeShowInterstitialAds.init(time);
        sp.edit().putLong(LAST_TIME_SHOW_INTERSTITIAL_ADS, time).commit();
    }

    public long getLastTimeShowInterstitialAds() {
        if (!this.lastTimeShowInterstitialAds.loaded) {
            this.lastTimeShowInterstitialAds.init(sp.getLong(LAST_TIME_SHOW_INTERSTITIAL_ADS, 0L));
        }

        return lastTimeShowInterstitialAds.value;
    }

    public void setSessionNumber(int number) {
        this.sessionNumber.init(number);
        sp.edit().putInt(SESSION_NUMBER, number).commit();
    }

    public int getSessionNumber() {
        if (!this.sessionNumber.loaded) {
            this.sessionNumber.init(sp.getInt(SESSION_NUMBER, 0));
        }

        return sessionNumber.value;
    }

    public void setRatedFromSessionNumber(boolean flag) {
        this.ratedFromSessionNumber.init(flag);
        sp.edit().putBoolean(RATED_FROM_SESSION_NUMBER, flag).commit();
    }

    public boolean isRatedFromSessionNumber() {
        if (!this.ratedFromSessionNumber.loaded) {
            this.ratedFromSessionNumber.init(sp.getBoolean(RATED_FROM_SESSION_NUMBER, false));
        }

        return ratedFromSessionNumber.value;
    }

    public void setSessionNumberShow(int flag) {
        this.sessionNumberShow.init(flag);
        sp.edit().putInt(SESSION_NUMBER_SHOW, flag).commit();
    }

    public int getSessionNumberShow() {
        if (!this.sessionNumberShow.loaded) {
            // Defaults to 3 rather than 0 when nothing has been stored.
            this.sessionNumberShow.init(sp.getInt(SESSION_NUMBER_SHOW, 3));
        }

        return sessionNumberShow.value;
    }

    /**
     * Not cached: each call reads the preferences directly, and the matching setter writes
     * asynchronously with apply.
     */
    public boolean isNewUser() {
        return sp.getBoolean(IS_NEW_USER, false);
    }

    /**
     * Only ever stores true; nothing here sets the flag back to false except clear.
     */
    public void setNewUser() {
        sp.edit().putBoolean(IS_NEW_USER, true).apply();
    }

    public boolean isOldUser() {
        return sp.getBoolean(IS_OLD_USER, false);
    }

    public void setOldUser() {
        sp.edit().putBoolean(IS_OLD_USER, true).apply();
    }

    /**
     * True when either the new-user or the old-user flag has been stored as true.
     */
    public boolean isKnownUser() {
        return isNewUser() || isOldUser();
    }

    /**
     * Not cached and not mirrored into the interstitialInterval field; the getter reads the
     * preferences directly and returns 0 when unset.
     */
    public void setInterstitialIntervalSeconds(int seconds) {
        sp.edit().putInt(INTERSTITIAL_INTERVAL_SECONDS, seconds).commit();
    }

    public int getInterstitialIntervalSeconds() {
        return sp.getInt(INTERSTITIAL_INTERVAL_SECONDS, 0);
    }

    /**
     * Converts the single legacy picker type into per-unit chosen flags, for example TYPE_DD_HH_MM
     * (2) sets day, hour and minute to true and month and year to false, leaving seconds at its
     * stored value or its default of false.
     */
    private void migrateOldPickerSettings() {
        int pickerType = getCountDownPickerType();
        // 42 marks settings that were already migrated
        if (pickerType == 42) {
            return;
        }
        // A value outside 0 to 5 matches no case, so no flags change, but it is still marked as
        // migrated below.
        switch (pickerType) {
            case TYPE_YY_MM_DD: {
                setIsYearChoosed(true);
                setIsMonthChoosed(true);
                setIsDayChoosed(true);
                break;
            }
            // On a first install the type defaults to TYPE_DAYS_ONLY, so this case leaves only day
            // chosen among year, month and day.
            case TYPE_DAYS_ONLY: {
                setIsDayChoosed(true);
                setIsMonthChoosed(false);
                setIsYearChoosed(false);
                break;
            }
            case TYPE_DD_HH_MM: {
                setIsDayChoosed(true);
                setIsMonthChoosed(false);
                setIsYearChoosed(false);
                setIsMinuteChoosed(true);
                setIsHourChoosed(true);
                break;
            }
            case TYPE_HOURS_ONLY: {
                setIsDayChoosed(false);
                setIsMonthChoosed(false);
                setIsYearChoosed(false);
                setIsHourChoosed(true);
                break;
            }
            case TYPE_MINUTES_ONLY: {
                setIsDayChoosed(false);
                setIsMonthChoosed(false);
                setIsYearChoosed(false);
                setIsMinuteChoosed(true);
                break;
            }
            case TYPE_SECONDS_ONLY: {
                setIsDayChoosed(false);
                setIsMonthChoosed(false);
                setIsYearChoosed(false);
                setIsSecondChoosed(true);
                break;
            }
        }
        // Writing the marker last makes this run only once; later starts return early, and the
        // cache now holds 42.
        setCountdownPickerType(42);
    }

    /**
     * Caps the chosen time units at four by clearing year and month first; it runs on every init
     * and changes nothing once four or fewer are chosen.
     */
    private void migratePickerToUnits() {
        // Example: all six flags true gives 6; the excess is 2, so year and month are cleared and
        // second, minute, hour and day remain.
        int timeUnitsCount = 0;
        if (isSecondChoosed()) {
            timeUnitsCount++;
        }
        if (isMinuteChoosed()) {
            timeUnitsCount++;
        }
        if (isHourChoosed()) {
            timeUnitsCount++;
        }
        if (isDayChoosed()) {
            timeUnitsCount++;
        }
        if (isMonthChoosed()) {
            timeUnitsCount++;
        }
        if (isYearChoosed()) {
            timeUnitsCount++;
        }
        // At most six flags exist, so the excess after subtracting 4 can only be 1 or 2.
        if (timeUnitsCount > 4) {
            timeUnitsCount -= 4;
            // Five chosen with year among them drops year; five without year means the other five
            // units, including month, are chosen, so month is dropped instead.
            if (timeUnitsCount == 1 && isYearChoosed()) {
                setIsYearChoosed(false);
            } else if (timeUnitsCount == 1) {
                setIsMonthChoosed(false);
            } else if (timeUnitsCount == 2) {
                setIsYearChoosed(false);
                setIsMonthChoosed(false);
            }
        }
    }

    /**
     * Lazy cache for one preference value; loaded separates "never read" from a stored value,
     * which can be null for string keys such as notifTimes.
     */
    private class CachedValue<T> {
        private boolean loaded;
        T value;

        CachedValue() {
            this.loaded = false;
        }

        /**
         * Creates an already-loaded cache that holds the given value.
         */
        CachedValue(T value) {
            this.loaded = true;
            this.value = value;
        }

        /**
         * Marks the cache as loaded and stores the value, which may be null, then returns it so a
         * caller could use the assignment inline.
         */
        T init(T value) {
            this.loaded = true;
            this.value = value;
            return value;
        }

        /**
         * Returns the cache to its unloaded state, so the next getter reads the preferences again.
         */
        void clear() {
            this.loaded = false;
            this.value = null;
        }
    }
}
