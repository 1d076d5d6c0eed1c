/*
 * Started service that walks the cached events on an AsyncTask. For each event it downloads or
 * relocates the wallpaper into app files at display size and also saves a square preview. On the
 * first run it repairs events whose local image file is gone, then refreshes the category list
 * from the server. Events whose paths sit under "MyDay Gallery" or the external cache are
 * migrated, while http URLs and contact placeholders are fetched and saved. Each saved event is
 * written to the cache and announced with ImageLoadedEvent. After a completed pass,
 * DeleteGalleryService is started and the service stops itself.
 */
package com.yalantis.myday.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.squareup.picasso.Picasso;
import com.yalantis.myday.App;
import com.yalantis.myday.events.ui.ImageLoadedEvent;
import com.yalantis.myday.managers.ImageLoadingManager;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.dto.Categories;
import com.yalantis.myday.model.dto.Holiday;
import com.yalantis.myday.model.dto.PicturesResponseModel;
import com.yalantis.myday.utils.BitmapUtils;
import com.yalantis.myday.utils.FileUtils;
import com.yalantis.myday.utils.Logit;
import com.yalantis.myday.utils.NetworkUtils;
import com.yalantis.myday.utils.contact.ContactBirthdayProvider;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ImageService extends Service {
    private DownloadTask downloadTask;
    private ImageLoadingManager imageLoader;
    private List<String> birthdayUrls;
    private Random random;
    private List<Holiday> holidayList;
    /**
     * Static flag shared by all instances and not synchronised. onCreate and onStartCommand set
     * it; onDestroy and onTaskRemoved clear it.
     */
    private static boolean isServiceRunning;

    public ImageService() {
        imageLoader = App.getImageLoadingManager();
        birthdayUrls = new ArrayList<>();
        random = new Random();
    }

    /**
     * Returns true while the first-run cache check is pending, or when any event's big image path
     * needs work. That covers a remote URL, a contact placeholder, or a path under the gallery or
     * the external cache, for example ".../MyDay Gallery/a.jpg". usesGallery is a subset of
     * usesCache.
     */
    public static boolean needToStart(Context context) {
        if (!App.getSharedPrefManager().isImageCacheChecked()) {
            return true;
        }
        for (Event event : App.getCacheManager().getEvents()) {
            boolean isRemoteUrl = !TextUtils.isEmpty(event.getImageBigPath())
                    && (event.getImageBigPath().startsWith("http")
                    || event.getImageBigPath().startsWith("IMAGE_CONTACT_BIRTHDAY")
                    || event.getImageBigPath().startsWith("IMAGE_CONTACT_IMAGE"));
            boolean usesGallery = !TextUtils.isEmpty(event.getImageBigPath()) && event.getImageBigPath().contains("MyDay Gallery");
            boolean usesCache = !TextUtils.isEmpty(event.getImageBigPath()) && (event.getImageBigPath().contains("MyDay Gallery")
                    || (context.getExternalCacheDir() != null && event.getImageBigPath().contains(context.getExternalCacheDir().getPath())));
            if (isRemoteUrl || usesGallery || usesCache) {
                // The display size is filled in here when unset, because later downloads resize
                // wallpapers to these values.
                if (App.getDisplayWidth() <= 0 || App.getDisplayHeight() <= 0) {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    App.setDisplayWidth(size.x);
                    App.setDisplayHeight(size.y);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isServiceRunning = true;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        isServiceRunning = false;
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        isServiceRunning = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a task is already running only flags that task. It stops at the next
        // event, and onPostExecute then launches a fresh task that begins again from the first
        // event. START_NOT_STICKY means the system does not recreate the service after killing it.
        if (downloadTask == null) {
            downloadTask = new DownloadTask();
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            downloadTask.restart();
        }
        isServiceRunning = true;
        return START_NOT_STICKY;
    }

    public static boolean isServiceRunning() {
        return isServiceRunning;
    }

    /**
     * Rebuilds the cached category list with the two local entries first, followed by the server
     * list. The stored quantity counts only the server categories.
     */
    private void checkCategories() {
        List<Categories> list = imageLoader.getCategoriesSync();
        App.getCacheManager().getCategoriesNames().clear();
        App.getCacheManager().getCategoriesNames().addAll(Categories.createBackgroundElement(this));
        App.getCacheManager().getCategoriesNames().addAll(list);
        App.getSharedPrefManager().setCategoriesQuantity(list.size());
    }

    /**
     * Birthday links are fetched once per service instance, and only when a "Birthday" category is
     * already cached, so checkCategories must run first. Null response entries are skipped, and
     * each id becomes a URL sized to the display.
     */
    private void checkImages() {
        if (birthdayUrls.isEmpty() && getCategoryPosByName("Birthday") != -1) {
            List<PicturesResponseModel> responseModels = imageLoader.getLinksByCategorySync("Birthday");
            birthdayUrls.clear();
            for (PicturesResponseModel responseModel : responseModels) {
                if (responseModel != null) {
                    birthdayUrls.add(imageLoader.getImageURLByRequestId(responseModel.id, App.getDisplayWidth(), App.getDisplayHeight()));
                }
            }
        }
    }

    /**
     * Returns null when no birthday URLs are known, and the caller then stores that null as both
     * of the event's paths.
     */
    private String getRandomBirthdayImageUrl() {
        if (birthdayUrls.isEmpty()) {
            return null;
        }
        // nextInt(size) yields 0 to size-1; for example, three URLs give index 0, 1 or 2.
        int birthdayRandomPosition = random.nextInt(birthdayUrls.size());
        return birthdayUrls.get(birthdayRandomPosition);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class DownloadTask extends AsyncTask<Void, Void, Void> {
        /**
         * volatile because restart runs on the main thread while doInBackground reads the flag on
         * a pool thread.
         */
        private volatile boolean isCancelled = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            App.setImageServiceIsRunning(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Works on a sorted copy using Event's natural order, so events added to the cache
            // during the pass are not visited by it.
            List<Event> eventList = new ArrayList<>(App.getCacheManager().getEvents());
            Collections.sort(eventList);
            // The repair runs before the loop, so placeholders it writes, such as
            // "IMAGE_CONTACT_BIRTHDAY", are resolved in this same pass. The preference is set only
            // after the repair returns.
            if (!App.getSharedPrefManager().isImageCacheChecked()) {
                checkImageCache(eventList);
                App.getSharedPrefManager().setImageCacheChecked(true);
            }
            checkCategories();
            for (Event event : eventList) {
                if (isCancelled) {
                    break;
                }
                try {
                    // A migrated event was already re-saved and updated inside eventMigrated, so
                    // the rest of the loop is skipped for it.
                    if (eventMigrated(event)) {
                        continue;
                    }
                    // A non-http path is either turned into a loadable source or skipped.
                    // "IMAGE_CONTACT_BIRTHDAY" becomes a random birthday wallpaper, but only when
                    // online. "IMAGE_CONTACT_IMAGE" plus a URI loses its prefix. Any other local
                    // path is left untouched.
                    if (!event.getImageBigPath().startsWith("http")) {
                        if (event.getImageBigPath().equals("IMAGE_CONTACT_BIRTHDAY")) {
                            if (!NetworkUtils.isOnline(ImageService.this)) {
                                continue;
                            }
                            checkImages();
                            String imageBigPath = getRandomBirthdayImageUrl();
                            event.setImageBigPath(imageBigPath);
                            event.setImageSmallPath(imageBigPath);
                        } else if (event.getImageBigPath().startsWith("IMAGE_CONTACT_IMAGE")) {
                            String imageBigPath = event.getImageBigPath().substring("IMAGE_CONTACT_IMAGE".length(),
                                    event.getImageBigPath().length());
                            event.setImageBigPath(imageBigPath);
                            event.setImageSmallPath(imageBigPath);
                        } else {
                            continue;
                        }
                    }
                    // saveBitmaps replaces both paths with the saved files. When saving the big
                    // image yields no path, the event is neither updated nor announced.
                    if (!saveBitmaps(event, false)) {
                        continue;
                    }
                    App.getCacheManager().updateEvent(event);
                    EventBus.getDefault().post(new ImageLoadedEvent());
                } catch (IOException | NullPointerException | IllegalArgumentException e) {
                    Logit.e(getClass(), e);
                }
            }
            return null;
        }

        /**
         * After a restart, a new task runs through execute(), which uses the serial executor,
         * unlike the first task. Without a restart, the task reference is cleared, gallery cleanup
         * starts, the UI is told loading ended and the service stops.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isCancelled) {
                downloadTask = new DownloadTask();
                downloadTask.execute();
            } else {
                downloadTask = null;
                startService(new Intent(ImageService.this, DeleteGalleryService.class));
                notifyUi();
                stopSelf();
            }
        }

        public void restart() {
            isCancelled = true;
        }

        private void notifyUi() {
            App.setImageServiceIsRunning(false);
            EventBus.getDefault().post(new ImageLoadedEvent());
        }
    }

    /**
     * Linear search by exact name over the cached categories; returns -1 when no category has that
     * name.
     */
    private int getCategoryPosByName(String name) {
        for (int i = 0; i < App.getCacheManager().getCategoriesNames().size(); i++) {
            if (App.getCacheManager().getCategoriesNames().get(i).getName().equals(name)) return i;
        }
        return -1;
    }

    /**
     * Both overloads block while Picasso loads and centre-crops the image to the display size, so
     * they are only called from the background task.
     */
    private Bitmap getBigBitmap(File file) throws IOException, IllegalArgumentException {
        return Picasso.get().load(file).resize(App.getDisplayWidth(), App.getDisplayHeight()).centerCrop().get();
    }

    private Bitmap getBigBitmap(String url) throws IOException, IllegalArgumentException {
        return Picasso.get().load(url).resize(App.getDisplayWidth(), App.getDisplayHeight()).centerCrop().get();
    }

    private String saveBigBitmap(Bitmap bitmap, Event event) {
        return FileUtils.saveBitmap(this, bitmap, FileUtils.FileType.EVENT_WALLPAPER, event);
    }

    /**
     * The preview is a square centre crop of SMALL_IMAGES_SIZE per side. The scaled copy is
     * recycled here after saving, and the caller recycles the source.
     */
    private String saveSmallBitmap(Bitmap bitmap, Event event) {
        Bitmap out = BitmapUtils.scaleCenterCrop(bitmap, ImageLoadingManager.SMALL_IMAGES_SIZE, ImageLoadingManager.SMALL_IMAGES_SIZE);
        String smallPath = FileUtils.saveBitmap(this, out, FileUtils.FileType.EVENT_WALLPAPER_PREVIEW, event);
        out.recycle();
        return smallPath;
    }

    /**
     * fromFile true loads the current path as a local file, which is how migration uses it; false
     * passes the path to Picasso as a URL or URI string. The big file is saved first, and the
     * preview is saved only when that succeeds.
     */
    private boolean saveBitmaps(Event event, boolean fromFile) throws IOException, IllegalArgumentException {
        Bitmap bitmap;
        if (fromFile) {
            bitmap = getBigBitmap(new File(event.getImageBigPath()));
        } else {
            bitmap = getBigBitmap(event.getImageBigPath());
        }

        String pathBigBitmap = saveBigBitmap(bitmap, event);
        if (TextUtils.isEmpty(pathBigBitmap)) {
            return false;
        }

        String bitmapSmall = saveSmallBitmap(bitmap, event);
        bitmap.recycle();

        event.setImageBigPath(pathBigBitmap);
        event.setImageSmallPath(bitmapSmall);

        return true;
    }

    /**
     * An event needs migration when its big image path or its widget style image lies under "MyDay
     * Gallery" or the external cache directory. The main image is re-encoded through saveBitmaps
     * with fromFile true, and the widget file is moved with FileUtils.moveFile. The event is then
     * written to the cache, and a true result tells the caller the event is done.
     */
    private boolean eventMigrated(Event event) throws IOException, IllegalArgumentException {
        boolean needToMoveMainFile = !TextUtils.isEmpty(event.getImageBigPath()) && (event.getImageBigPath().contains("MyDay Gallery")
                || (getExternalCacheDir() != null && event.getImageBigPath().contains(getExternalCacheDir().getPath())));
        boolean needToMoveWidgetFile = (event.getStyle() != null && !TextUtils.isEmpty(event.getStyle().getImageUrl()))
                && (event.getStyle().getImageUrl().contains("MyDay Gallery")
                || (getExternalCacheDir() != null && event.getStyle().getImageUrl().contains(getExternalCacheDir().getPath())));


        if (!needToMoveMainFile && !needToMoveWidgetFile) {
            return false;
        }

        if (needToMoveMainFile) {
            saveBitmaps(event, true);
        }
        if (needToMoveWidgetFile) {
            String widgetUri = FileUtils.moveFile(this, event.getStyle().getImageUrl(),
                    event, FileUtils.FileType.EVENT_WIDGET);
            event.getStyle().setImageUrl(widgetUri);
        }
        App.getCacheManager().updateEvent(event);
        return true;
    }

    /**
     * Handles events whose local, non-placeholder image file no longer exists. Contact birthdays
     * get a contact-photo placeholder, or the generic birthday one when the contact has no photo.
     * Holidays get the wallpaper URL of the holiday with the same name, and any other type loses
     * both paths. Each such event is written straight to the events table, and the holiday list is
     * loaded once and reused.
     */
    private void checkImageCache(List<Event> events) {
        for (Event event : events) {
            if (!TextUtils.isEmpty(event.getImageBigPath()) && !event.getImageBigPath().startsWith("http")) {
                if (!event.getImageBigPath().equals("IMAGE_CONTACT_BIRTHDAY") && !event.getImageBigPath().startsWith("IMAGE_CONTACT_IMAGE") && !new File(event.getImageBigPath()).exists()) {
                    switch (event.getType()) {
                        case BIRTHDAY_CONTACT:
                            String photoContact = ContactBirthdayProvider.getContactPhotoUri(this, event.getContactId());
                            event.setImageBigPath(TextUtils.isEmpty(photoContact) ?
                                    "IMAGE_CONTACT_BIRTHDAY" : "IMAGE_CONTACT_IMAGE" + photoContact);
                            break;
                        case HOLIDAY:
                            if (holidayList == null || holidayList.isEmpty()) {
                                holidayList = App.getHolidayManager().loadHolidaysSync();
                            }
                            if (holidayList != null) {
                                for (Holiday holiday : holidayList) {
                                    // If several holidays share the event's name, the last match
                                    // in the list sets the path.
                                    if (holiday.name.equals(event.getName())) {
                                        event.setImageBigPath(App.getImageLoadingManager().getImageURLByRequestId(holiday.wallpaperId, App.getDisplayWidth(), App.getDisplayHeight()));
                                    }
                                }
                            }
                            break;
                        default:
                            event.setImageBigPath(null);
                            event.setImageSmallPath(null);
                            break;
                    }
                    App.getDataBaseConnector().getTableEvent().updateEvent(event);
                }
            }
        }
    }
}
