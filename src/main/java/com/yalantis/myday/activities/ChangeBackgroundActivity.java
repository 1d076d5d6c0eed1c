/*
 * Lets the user choose a background. On creation it asks for the category list when online, shows
 * a categories fragment, and loads the event passed in the intent into the background image.
 * Picking a category resolves its name from the cached category list and starts image loading when
 * saveCategoryToCache returns an empty result. It then either updates the gallery fragment already
 * present or swaps a new one in on the back stack. Remote results arrive in onEventMainThread,
 * which saves URLs under the current category field, so a pick must set that field before results
 * come in.
 */
package com.yalantis.myday.activities;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.events.rest.GetImagesEvent;
import com.yalantis.myday.fragments.CategoriesFragment;
import com.yalantis.myday.fragments.GalleryFragment;
import com.yalantis.myday.interfaces.OnCategoryChangedListener;
import com.yalantis.myday.model.Categories;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.PicturesResponseModel;
import com.yalantis.myday.utils.PhotoGalleryImageProvider;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChangeBackgroundActivity extends BaseActivity implements OnCategoryChangedListener {

    private String category;
    private CategoriesFragment fragment;
    PhotoGalleryImageProvider imageProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_change_background);
        imageProvider = new PhotoGalleryImageProvider(this);
        loadCategories();
        attachCategoriesFragment();
        ImageView imageView = (ImageView) findViewById(R.id.background_ImageView);
        if (imageView != null) {
            setBackGroundToScreenOfFragment(imageView);
        }
    }

    private void loadCategories() {
        if (isOnline()) {
            App.imageLoadingManager.getCategories();
        }
    }

    @Override
    public void onCategoryChanged(int position) {

        category = getString(R.string.default_category);
        GalleryFragment galleryFragment = (GalleryFragment) getSupportFragmentManager().findFragmentById(R.id.categories_list_fragment);
        category = ((Categories) App.getCacheManager()
                      .getCategoriesNames().get(position))
                      .getName();

        if (galleryFragment != null) {
            if (position == 0) {
                galleryFragment.setPhotoBackground(true);
            } else {
                galleryFragment.setPhotoBackground(false);
            }
            startImageLoadingTask(category);
            galleryFragment.createGallery(category);
        } else {
            // No gallery fragment was found, so a new one is built with the same flag and category
            // and replaces the container content. addToBackStack lets Back undo that replacement.
            galleryFragment = GalleryFragment.newInstance(position == 0, category);
            startImageLoadingTask(category);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, galleryFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the new-background flag whenever this screen is destroyed, which by default
        // includes a rotation.
        App.sharedPrefManager.setIsNewBackgroundSelected(false);
    }

    private void attachCategoriesFragment(){
        if(findViewById(R.id.main_container)!= null){
            fragment = CategoriesFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, fragment, "categorires_fragment_tag")
                    .commit();
        }
    }

    private void startImageLoadingTask(String category){
        if (App.getDataBaseConnector().saveCategoryToCache(category).isEmpty()) {
            // Fetches remotely only when online and the name does not contain "Photo". Every other
            // case, including any offline one, scans local storage on a new thread; for example,
            // offline with "Nature" still scans.
            if (isOnline() && !category.contains("Photo")) {
                App.imageLoadingManager.getLinksByCategory(category);
            } else {
                // scan device storage locations for local photos
                new Thread(new StorageScanner(this)).start();
            }
        }
    }

    private void setBackGroundToScreenOfFragment(ImageView imageView){
        Event event = (Event) getIntent().getParcelableExtra("event");
        App.imageLoadingManager.picLoader(imageView, event, true);
    }

    /**
     * EventBus calls this on the main thread for GetImagesEvent. Removing the sticky copy after
     * use stops it being delivered again to a later registration.
     */
    public void onEventMainThread(GetImagesEvent event){
        List<PicturesResponseModel> picturesResponseModel = event.getPicturesResponseModel();
        App.imageLoadingManager.generateAndSaveURLs(picturesResponseModel, category);
        EventBus.getDefault().removeStickyEvent(event);
    }

    private static class StorageScanner implements Runnable {
        final ChangeBackgroundActivity activity;

        StorageScanner(ChangeBackgroundActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            this.activity.imageProvider.getDirs(Environment.getExternalStorageDirectory().getAbsolutePath());
            this.activity.imageProvider.getDirs("storage/sdcard1");
            this.activity.imageProvider.getDirs("storage/extsdcard");
            this.activity.imageProvider.getDirs("storage/extSdCard");
            this.activity.imageProvider.getDirs("storage/sdcard0/external_sdcard");
            this.activity.imageProvider.getDirs("mnt/extsdcard");
            this.activity.imageProvider.getDirs("mnt/sdcard/external_sd");
            this.activity.imageProvider.getDirs("mnt/external_sd");
            this.activity.imageProvider.getDirs("mnt/ext_card");
            this.activity.imageProvider.getDirs("mnt/media_rw/sdcard1");
            this.activity.imageProvider.getDirs("removable/microsd");
            this.activity.imageProvider.getDirs("mnt/emmc");
            this.activity.imageProvider.getDirs("storage/external_SD");
            this.activity.imageProvider.getDirs("storage/ext_sd");
            this.activity.imageProvider.getDirs("storage/removable/sdcard1");
            this.activity.imageProvider.getRootFiles();
        }
    }
}
