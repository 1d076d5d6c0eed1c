/*
 * Builds wallpaper URLs from server image ids and loads event and wallpaper images into views with
 * Picasso. Link lists per category are fetched through the API manager. generateAndSaveURLs turns
 * each result into a full-screen URL and a preview URL, stores them in the cache manager under the
 * category and posts a sticky event naming it. Image paths are routed by form: content URIs, local
 * files or http URLs, with a bundled default drawable when the path is empty.
 */
package com.yalantis.myday.managers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.events.ui.OneImageFromCategoryLoadedEvent;
import com.yalantis.myday.model.Background;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.dto.Categories;
import com.yalantis.myday.model.dto.PicturesResponseModel;
import com.yalantis.myday.utils.ScaleTransformation;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageLoadingManager {
    private static String serverName() {
        return System.getProperty("myday.server", "http://203.0.113.10");
    }

    public static final int SMALL_IMAGES_SIZE = 100;

    private Context context;
    private int imagePreviewSize;

    public ImageLoadingManager(Context context) {
        this.context = context;
        imagePreviewSize = context.getResources().getInteger(R.integer.preview_image_size);
    }

    /**
     * Requests links only when the cache holds no wallpapers for the category, so a call after
     * they are stored makes no request.
     */
    public void getLinksByCategory(String category){
        if (App.getCacheManager().getWallpapers(category).isEmpty()) {
            App.getApiManager().init(serverName());
            App.getApiManager().loadImageLinks(category);
        }
    }

    public List<PicturesResponseModel> getLinksByCategorySync(String category){
            App.getApiManager().init(serverName());
            return App.getApiManager().loadImageLinksSync(category);
    }

    public void generateAndSaveURLs(List<PicturesResponseModel> models, String category) {
        List<Background> paths = new ArrayList();
        for (PicturesResponseModel imagesUrls : models) {
            // The Background id is always 0. The full URL uses the display size, and the preview
            // uses a square of the preview_image_size resource.
            paths.add(new Background(0, getImageURLByRequestId(imagesUrls.id,
                    App.getDisplayWidth(), App.getDisplayHeight()),
                    getImageURLByRequestId(imagesUrls.id, imagePreviewSize, imagePreviewSize), category));
        }
        App.getCacheManager().putWallpapers(category, paths);
        // Sticky posting keeps the last such event on the bus, so a subscriber that registers
        // later still receives it.
        EventBus.getDefault().postSticky(new OneImageFromCategoryLoadedEvent(category));
    }

    public String getImageURLByRequestId(String id, int imageWidth, int imageHeight) {
        // Example: id abc at 1080 by 1920 gives the base URL plus /img/abc?width=1080&height=1920.
        return serverName() + "/img/" + id + "?width=" + imageWidth + "&height=" + imageHeight;
    }

    private RequestCreator checkStorage(String path, boolean bigSize) {
        Picasso picasso = Picasso.get();
        RequestCreator requestCreator;
        if (!TextUtils.isEmpty(path)) {
            // Content URIs with this prefix are resized to the display and center-cropped. Other
            // paths without "http" anywhere are loaded as files, and the rest from the network.
            if (path.startsWith("content://com.google.android")) {
                requestCreator = picasso.load(Uri.parse(path)).resize(App.getDisplayWidth(), App.getDisplayHeight()).centerCrop();
            } else if (!path.contains("http")) {
                requestCreator = loadFromFile(path, bigSize);
            } else {
                requestCreator = picasso.load(path);
            }

        } else {
            requestCreator = picasso.load(R.drawable.bg_default);
        }
        return requestCreator;
    }

    private RequestCreator loadFromFile(String path, boolean bigSize) {
        RequestCreator requestCreator;
        requestCreator = Picasso.get().load(new File(path));
        // Large images are scaled to the display by ScaleTransformation; small ones become a 100
        // by 100 center crop.
        if (bigSize)
            requestCreator = requestCreator.transform(new ScaleTransformation(App.getDisplayWidth(), App.getDisplayHeight()));
        else
            requestCreator = requestCreator.resize(SMALL_IMAGES_SIZE, SMALL_IMAGES_SIZE).centerCrop();
        return requestCreator;
    }

    public void picLoader(ImageView imageView, Event eventModel, boolean isBigPlace) {
    /*isBigPlace selects the full-size image; otherwise the small image is used when present*/
        RequestCreator requestCreator;
        // The big path is also used when the small path is empty, so a missing thumbnail does not
        // fall through to the default drawable.
        if (isBigPlace || TextUtils.isEmpty(eventModel.getImageSmallPath())) {
            requestCreator = checkStorage(eventModel.getImageBigPath(), true);
        } else {
            requestCreator = checkStorage(eventModel.getImageSmallPath(), false).resize(SMALL_IMAGES_SIZE, SMALL_IMAGES_SIZE).centerCrop();
        }
        // Clearing the drawable first keeps the view from showing its previous image while the new
        // one loads.
        imageView.setImageDrawable(null);
        requestCreator.into(imageView);
    }

    public void picLoader(ImageView imageView, String path) {
        // An empty path leaves the view unchanged instead of loading the default drawable.
        if (!TextUtils.isEmpty(path)) {
            RequestCreator requestCreator = checkStorage(path, true);
            requestCreator.into(imageView);
        }
    }

    public void getCategories() {
        App.getApiManager().init(serverName());
        App.getApiManager().loadCategories();
    }

    public List<Categories> getCategoriesSync() {
        App.getApiManager().init(serverName());
        return App.getApiManager().loadCategoriesSync();
    }
}
