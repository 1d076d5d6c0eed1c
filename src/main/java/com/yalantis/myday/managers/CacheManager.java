/*
 * Keeps one process-wide in-memory copy of the events and category names read from the database.
 * It also holds maps of widget bitmaps, titles and typefaces, wallpaper lists by category, and the
 * card list. Event writes go to the event table first and then reload the whole list, so the
 * cached list follows the table after each save, update or removal. init must run before getEvents
 * or getCategoriesNames, which return null until then. The caches are returned as the same objects
 * held here, so changes made through them change the cache.
 */
package com.yalantis.myday.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.interfaces.ManagerInitializer;
import com.yalantis.myday.managers.counter.CounterWidgetUiManager;
import com.yalantis.myday.model.Background;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.UnitsState;
import com.yalantis.myday.model.dto.Categories;
import com.yalantis.myday.model.enums.AdsPlace;
import com.yalantis.myday.services.WidgetUpdateService;
import com.yalantis.myday.utils.AnalyticsUtils;
import com.yalantis.myday.utils.Logit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager implements ManagerInitializer {
    /**
     * Null until init runs. After that, save, updateEvent and removeEvent each replace it with a
     * fresh read of the event table.
     */
    private List<Event> events;
    private List<Categories> categoriesNames;
    private Bitmap widgetDeletedBitmapCache;

    private Map<String, List<Background>> wallpapers = new HashMap<>();

    private SparseArray<CounterWidgetUiManager.TitleHolder> widgetTitleCache = new SparseArray();
    private HashMap<CounterWidgetUiManager.ImageCache, Bitmap> widgetImageCache = new HashMap<>();
    private Map<CounterWidgetUiManager.CircularImageKey, Bitmap> widgetCircleImageCache = new HashMap<>();
    private SparseArray<Typeface> typefaceCache = new SparseArray<>();
    private List<Event> cardList = new ArrayList<>();
    private List<AdsPlace> adsPlaceList = new ArrayList<>();


    @Override
    public void init() {
        events = App.getDataBaseConnector().getTableEvent().getCache();
        categoriesNames = App.getDataBaseConnector().getTableCategory().saveToCacheCategoriesNames();

    }

    /**
     * Returns the single instance in the nested holder class, created when that holder is first
     * initialised.
     */
    public static CacheManager getInstance() {
        return CacheManagerHolder.HOLDER_INSTANCE;
    }

    public List<Categories> getCategoriesNames() {
        return categoriesNames;
    }

    /**
     * Returns the insert result of the event table unchanged; the reload after it makes getEvents
     * include the new row.
     */
    public long save(Event event) {
        long res = App.getDataBaseConnector().getTableEvent().insertEvent(event);
        events = App.getDataBaseConnector().getTableEvent().getCache();
        Logit.d(getClass(), event.getName());
        return res;
    }

    /**
     * Deletes the big, small and style image files named by the event, then its row, reloads the
     * list and finally asks the lock and home widgets to refresh.
     */
    public void removeEvent(Context context, Event event) {
        AnalyticsUtils.sendEventReport(context.getString(R.string.ga_label_delete_event), "button_press");
        this.removeEventImage(event.getImageBigPath());
        this.removeEventImage(event.getImageSmallPath());
        this.removeEventImage(event.getStyle().getImageUrl());
        App.getDataBaseConnector().getTableEvent().remove(event);
        events = App.getDataBaseConnector().getTableEvent().getCache();

        // When the last event is gone, the welcome, holidays-loading and friends-loading flags are
        // cleared in shared preferences.
        if (events.isEmpty()) {
            App.getSharedPrefManager().setWelcomeState(false);
            App.getSharedPrefManager().setHolidaysLoadingState(false);
            App.getSharedPrefManager().setFriendsLoadingState(false);
        }

        WidgetUpdateService.updateLockAndHomeWidget(context);
    }

    /**
     * Null or empty paths and paths with no file are skipped, so events without images go through
     * removeEvent without error.
     */
    private void removeEventImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    public void updateEvent(Event event) {
        App.getDataBaseConnector().getTableEvent().updateEvent(event);
        events = App.getDataBaseConnector().getTableEvent().getCache();
    }

    public List<Event> getEvents() {
        return events;
    }

    /**
     * Adds only to the in-memory list; the entry lasts until reloadCategoriesCache replaces the
     * list from the database.
     */
    public void saveCategory(Categories categories) {
        categoriesNames.add(categories);
    }

    public void reloadCategoriesCache() {
        categoriesNames = App.getDataBaseConnector().getTableCategory().saveToCacheCategoriesNames();
    }

    /**
     * Reads the units settings once and gives each cached event whose units are in settings mode
     * its own clone of that state.
     */
    public void updateEventUnits() {
        UnitsState state = new UnitsState();
        state.fillFromSettings();
        for (Event event : getEvents()) {
            if (event.getStyle().getUnitsState().isSettingsMode()) {
                event.getStyle().setUnitsState(state.clone());
            }
        }
    }

    public SparseArray<CounterWidgetUiManager.TitleHolder> getWidgetTitleCache() {
        return widgetTitleCache;
    }

    public HashMap<CounterWidgetUiManager.ImageCache, Bitmap> getWidgetImageCache() {
        return widgetImageCache;
    }

    public Bitmap getWidgetDeletedBitmapCache() {
        return widgetDeletedBitmapCache;
    }

    public Map<CounterWidgetUiManager.CircularImageKey, Bitmap> getWidgetCircleImageCache() {
        return widgetCircleImageCache;
    }

    public SparseArray<Typeface> getTypefaceCache() {
        return typefaceCache;
    }

    public void setWidgetDeletedBitmapCache(Bitmap widgetDeletedBitmapCache) {
        this.widgetDeletedBitmapCache = widgetDeletedBitmapCache;
    }

    /**
     * A category with no stored list gets a new empty list that is not stored, so adding to it
     * does not fill the cache.
     */
    public List<Background> getWallpapers(String category) {
        List<Background> res = wallpapers.get(category);
        if (res == null) res = new ArrayList<>();
        return res;
    }

    public void putWallpapers(String category, List<Background> paths) {
        wallpapers.put(category, paths);
    }

    public List<Event> getCardList() {
        return cardList;
    }

    public void setCardList(List<Event> cardList) {
        this.cardList = cardList;
    }

    /**
     * Records the id as hidden in shared preferences, then builds a new card list without any card
     * whose object id equals it. A null card list leaves only the preference change, and holders
     * of the old list keep the hidden card.
     */
    public void addHiddenEvent(Event event) {
        App.getSharedPrefManager().addHiddenEvent(event.getObjectId());
        List<Event> list = new ArrayList<>();
        List<Event> currentListEvents = getCardList();
        if (currentListEvents != null) {
            for (Event eventModel : currentListEvents) {
                if (!eventModel.getObjectId().equals(event.getObjectId())) {
                    list.add(eventModel);
                }
            }
            setCardList(list);
        }
    }

    public List<AdsPlace> getAdsPlaceList() {
        return adsPlaceList;
    }


    public static class CacheManagerHolder {

        public static final CacheManager HOLDER_INSTANCE = new CacheManager();
    }
}
