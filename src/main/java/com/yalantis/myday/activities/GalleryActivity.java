/*
 * Lets the user pick a background image from an online category, the camera or the device gallery,
 * and hands the result back. Categories are requested when online. Choosing one starts the camera
 * or gallery, or shows a GalleryFragment while links for that category are fetched; the
 * GetImagesEvent reply is saved as URLs under the current category. A camera or gallery image goes
 * to the uCrop cropper, 3:2 in event image mode and 6:10 otherwise, and the cropped bitmap is
 * posted as a sticky BitmapCroppedEvent. An image chosen in the gallery fragment is returned as a
 * "path" extra.
 */
package com.yalantis.myday.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.safedk.android.utils.Logger;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.billing.BillingActivity;
import com.yalantis.myday.events.rest.GetImagesEvent;
import com.yalantis.myday.events.ui.BitmapCroppedEvent;
import com.yalantis.myday.fragments.CategoriesFragment;
import com.yalantis.myday.fragments.GalleryFragment;
import com.yalantis.myday.interfaces.CategoriesFragmentListener;
import com.yalantis.myday.interfaces.GalleryFragmentListener;
import com.yalantis.myday.managers.ImageLoadingManager;
import com.yalantis.myday.model.dto.Categories;
import com.yalantis.myday.model.dto.PicturesResponseModel;
import com.yalantis.myday.utils.AnalyticsUtils;
import com.yalantis.myday.utils.FileUtils;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GalleryActivity extends BillingActivity implements CategoriesFragmentListener, GalleryFragmentListener {
    /**
     * When true, crops use the 3:2 event image ratio instead of the 6:10 wallpaper ratio.
     */
    public static final String EXTRA_EVENT_IMAGE_MODE = "EXTRA_EVENT_IMAGE_MODE";
    /**
     * Path of the image shown behind the screen by setBackground.
     */
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

    /**
     * Event image crop ratio, width to height; for example 3 and 2 give a crop 1.5 times as wide
     * as it is high.
     */
    public static final int RATIO_EVENT_IMAGE_WIDTH = 3;
    public static final int RATIO_EVENT_IMAGE_HEIGHT = 2;

    /**
     * Request codes for the picker results; REQUEST_GALLERY is also the request code for the
     * storage permission.
     */
    private static final int REQUEST_CAMERA = 300;
    private static final int REQUEST_GALLERY = 301;
    private static final int REQUEST_CROPPER = 302;

    /**
     * Wallpaper crop ratio when not in event image mode: 6 wide to 10 high, a portrait shape.
     */
    private static final int RATIO_WALLPAPER_WIDTH = 6;
    private static final int RATIO_WALLPAPER_HEIGHT = 10;

    /**
     * Cache file name the cropper writes to; each crop reuses and overwrites the same file.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";

    /**
     * Taken from App in the constructor, so it is already set when onCreate runs.
     */
    private ImageLoadingManager imageLoader;

    /**
     * category holds the last category name chosen and is used to file the URLs when the
     * GetImagesEvent reply arrives.
     */
    private String categoryCamera, categoryGallery, analyticsStr, category;
    private boolean eventImageMode;
    private String imagePath;

    public GalleryActivity() {
        imageLoader = App.getImageLoadingManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.window_background_color)));

        categoryCamera = getString(R.string.camera);
        categoryGallery = getString(R.string.my_backgrounds_label);
        analyticsStr = getString(R.string.ga_label_gallery_category);

        // Without extras, the screen stays in wallpaper mode and imagePath stays null.
        if (getIntent() != null) {
            eventImageMode = getIntent().getBooleanExtra(EXTRA_EVENT_IMAGE_MODE, false);
            imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        }

        setContentView(R.layout.activity_gallery);

        // Categories are requested first, then the categories list is attached and the background
        // image is loaded.
        loadCategories();
        attachCategoriesFragment();
        setBackground();
    }

    private void loadCategories() {
        if (isOnline()) {
            imageLoader.getCategories();
        }
    }

    private void attachCategoriesFragment() {
        // replace is used, so after recreation the restored categories fragment is swapped for a
        // new one rather than a second one being added.
        if (findViewById(R.id.fragment_container) != null){
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container,
                             CategoriesFragment.newInstance(),
                             CategoriesFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    private void setBackground() {
        ImageView background = (ImageView) findViewById(R.id.image_background);

        if (background != null) {
            imageLoader.picLoader(background, imagePath);
        }
    }

    private void startCamera(Context context) {
        AnalyticsUtils.sendEventReport(getString(R.string.ga_label_gallery_camera), "button_press");
        // The camera intent comes from the shared image picker; safeStartActivityForResult does
        // nothing when that intent is null.
        safeStartActivityForResult(this, App.getImagePicker().getCameraIntent(context), REQUEST_CAMERA);
    }

    private void startGallery() {
        AnalyticsUtils.sendEventReport(getString(R.string.ga_label_gallery_gallery), "button_press");

        // The gallery needs read access to storage; without it the permission is requested with
        // REQUEST_GALLERY as its code, so a grant leads back to startGallery.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            safeStartActivityForResult(this, App.getImagePicker().getGalleryIntent(),
                    REQUEST_GALLERY);
        } else {
            ActivityCompat.requestPermissions(this, new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, REQUEST_GALLERY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked; a denial or an empty result shows the toast, whatever
        // the request code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_GALLERY:
                    startGallery();

                    break;
            }
        } else {
            Toast.makeText(this, R.string.grant_permission, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCategorySelected(int categoryPosition) {
        category = getString(R.string.my_backgrounds_label);
        GalleryFragment galleryFragment = (GalleryFragment) getSupportFragmentManager().findFragmentById(R.id.gallery_fragment);

        // The position indexes the cached category list; the camera and gallery entries are
        // matched by their localized labels, so they sit in that list like ordinary categories.
        category = App.getCacheManager().getCategoriesNames().get(categoryPosition).getName();
        if (category.equals(categoryCamera)) {
            startCamera(this);
        } else if (category.equals(categoryGallery)) {
            startGallery();
        } else {
            AnalyticsUtils.sendScreenReport(getString(R.string.ga_screen_wallpaper_in_category));
            AnalyticsUtils.sendEventReport(String.format(analyticsStr,
                    category),
                    "button_press");

            // If the layout already holds a gallery fragment it is refilled in place; otherwise a
            // new one replaces the container and goes on the back stack, so Back returns to the
            // categories.
            if (galleryFragment != null) {
                startImageLoadingTask(category);
                galleryFragment.createGallery(category);
            } else {
                GalleryFragment fragment = GalleryFragment.newInstance(category);
                startImageLoadingTask(category);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onFoldersLoaded() {
        GalleryFragment fragment = (GalleryFragment) getSupportFragmentManager().findFragmentById(R.id.gallery_fragment);

        if (fragment != null) {
            int position = getCategoryPosByName("Birthday");
            if (position != -1) {
                onCategorySelected(position);
            }
        }
    }

    @Override
    public void onImageSelected(final String path) {
        // The "path" extra is the key EventStyleActivity.onActivityResult reads.
        Intent intent = new Intent().putExtra("path", path);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Handled on the main thread; the links are filed under the category chosen most recently, and
     * the sticky event is then removed so it is not delivered again.
     */
    public void onEventMainThread(GetImagesEvent event) {
        List<PicturesResponseModel> picturesResponseModels = event.getPicturesResponseModel();
        imageLoader.generateAndSaveURLs(picturesResponseModels, category);

        EventBus.getDefault().removeStickyEvent(event);
    }

    private void startImageLoadingTask(String category) {
        // Nothing is fetched when offline or for the camera and gallery entries, which have no
        // online links.
        if (isOnline() && !category.equals(categoryCamera) && !category.equals(categoryGallery)) {
            imageLoader.getLinksByCategory(category);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CAMERA:
            case REQUEST_GALLERY:
                // flag starts at 0; after the picker runs, -1 opens the cropper, 1 shows a toast
                // and any other value does nothing.
                int flag = 0;

                if (requestCode == REQUEST_CAMERA) {
                    flag = App.getImagePicker().pickFromCamera(this, data, resultCode);
                }

                if (flag != -1 && requestCode == REQUEST_GALLERY) {
                    flag = App.getImagePicker().pickFromGallery(this, data, resultCode);
                }

                if (flag == -1) {
                    // For example, in event image mode the cropper gets 3 by 2, otherwise 6 by 10.
                    int ratioWidth = eventImageMode ? RATIO_EVENT_IMAGE_WIDTH : RATIO_WALLPAPER_WIDTH;
                    int ratioHeight = eventImageMode ? RATIO_EVENT_IMAGE_HEIGHT : RATIO_WALLPAPER_HEIGHT;
                    startCropActivity(App.getImagePicker().getFilePath(), ratioWidth, ratioHeight);
                } else if (flag == 1) {
                    Toast.makeText(this, R.string.toast_cant_open_photo, Toast.LENGTH_SHORT).show();
                }

                break;
            // The crop result's output URI is turned into a bitmap; if decoding fails the bitmap
            // stays null and is still posted, and EventStyleActivity.onEvent skips a null bitmap.
            case UCrop.REQUEST_CROP:
                if (data != null) {
                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        Object uri_obj = extras.get(UCrop.EXTRA_OUTPUT_URI);
                        Bitmap bitmap = null;

                        if (uri_obj != null) {
                            Uri uri = Uri.parse(uri_obj.toString());
                            try {
                                bitmap = FileUtils.getBitmapFromUri(this, uri);
                            } catch (IOException e) {
                                Toast.makeText(this, R.string.toast_cant_open_photo, Toast.LENGTH_SHORT).show();
                            }
                            EventBus.getDefault().postSticky(new BitmapCroppedEvent(bitmap));
                            // The picker's temporary file is deleted and the gallery-opened flag
                            // is cleared only when an output URI was present.
                            App.getImagePicker().deleteTemp();
                            App.getSharedPrefManager().setIsGalleryOpened(false);
                        }
                    }
                    // The activity finishes whenever data came back, even without extras; with no
                    // data it shows a toast and stays open.
                    finish();
                } else {
                    Toast.makeText(this, R.string.toast_cant_open_photo, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void startCropActivity(Uri uri, int ratioWidth, int ratioHeight) {
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        // The cropper writes into the cache file named above with the given aspect ratio; its
        // result returns with UCrop.REQUEST_CROP.
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME)))
                .withOptions(options)
                .withAspectRatio(ratioWidth, ratioHeight)
                .start(this, UCrop.REQUEST_CROP);
    }

    /**
     * Returns the index of the first category whose name matches exactly, or -1 when none does.
     */
    private int getCategoryPosByName(String name) {
        for (int i = 0; i < App.getCacheManager().getCategoriesNames().size(); i++) {
            if (App.getCacheManager().getCategoriesNames().get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    // Logs the call and skips it when no intent is available
    public static void safeStartActivityForResult(GalleryActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/yalantis/myday/activities/GalleryActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
