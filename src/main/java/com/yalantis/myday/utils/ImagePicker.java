/*
 * Runs the two ways of picking a picture: a camera capture written into a cache file shared
 * through a FileProvider, and a gallery pick of any image. The caller starts the intent from
 * getCameraIntent or getGalleryIntent, then passes the activity result to pickFromCamera or
 * pickFromGallery. Those set filePath to the picked image's URI and return an Activity result
 * code. The camera path keeps state between the two calls: tempFileName and fileUri are set when
 * the intent is built and read again when the result arrives, so the same instance must handle
 * both.
 */
package com.yalantis.myday.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.yalantis.myday.App;

import java.io.File;
import java.util.List;

public class ImagePicker {
    /**
     * Result codes returned to callers; RESULT_ERROR reuses the first user-defined code so it
     * cannot collide with OK or CANCELED.
     */
    private static final int RESULT_OK = Activity.RESULT_OK;
    private static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    private static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    /**
     * Name of the camera output file in the cache folder, set by createFile and reused by
     * pickFromCamera and deleteTemp.
     */
    private String tempFileName;

    /**
     * URI of the last image picked successfully, from either source.
     */
    private Uri filePath;

    /**
     * Content URI handed to the camera app as its output target.
     */
    private Uri fileUri;

    public Uri getFilePath() {
        return filePath;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public Intent getCameraIntent(Context context) {
        Intent pictureChooserIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The authority is the package name plus ".fileprovider" and must match the FileProvider
        // declared for the app. fileUri is assigned before getUriPermission because that method
        // reads the URI back through App.getImagePicker().
        fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", createFile(context));
        getUriPermission(context, pictureChooserIntent);

        pictureChooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        return pictureChooserIntent;
    }

    private File createFile(Context context){
        // The current time in milliseconds gives each capture a new file name, so a later capture
        // does not reuse an earlier file.
        tempFileName = System.currentTimeMillis() + ".jpg";
        return new File(context.getCacheDir(), tempFileName);
    }

    public Intent getGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Grants read and write access on the output URI to every activity that can handle the capture
     * intent, because the camera app writes into a file it does not own.
     */
    private void getUriPermission(Context context, Intent intent) {
        List<ResolveInfo> resolvedIntentActivities = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
            String packageName = resolvedIntentInfo.activityInfo.packageName;

            context.grantUriPermission(packageName, App.getImagePicker().getFileUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Withdraws the grants made in getUriPermission once the capture has returned.
     */
    private void revokeUriPermission(Context context) {
        context.revokeUriPermission(fileUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * resultCode is not consulted. A null intent counts as cancelled, and an intent without data
     * counts as an error.
     */
    public int pickFromGallery(Context context, Intent data, int resultCode) {
        if (data == null) return RESULT_CANCELED;
        try {
            if (data.getData() == null) return RESULT_ERROR;

            filePath = data.getData();
            return RESULT_OK;
        } catch (Exception e) {
            Logit.e(ImagePicker.class, e);
        }
        return RESULT_ERROR;
    }

    /**
     * Any result other than OK counts as cancelled. The URI is rebuilt from tempFileName rather
     * than taken from data, because with EXTRA_OUTPUT the image lands in that file.
     */
    public int pickFromCamera(Context context, Intent data, int resultCode) {
         if( resultCode != RESULT_OK )
             return RESULT_CANCELED;

        try {
            revokeUriPermission(context);

            File file          = new File( context.getCacheDir(), tempFileName );
            filePath           = FileProvider.getUriForFile( context, context.getApplicationContext().getPackageName() + ".fileprovider", file );

            return RESULT_OK;
        } catch (Exception e) {
            Logit.e(ImagePicker.class, e);
        }
        return RESULT_ERROR;
    }

    /**
     * Deletes the camera temp file from the cache folder only when filePath names it. Gallery URIs
     * normally won't contain it, and any failure is swallowed.
     */
    public void deleteTemp() {
        try {
            if (filePath.getPath().contains(tempFileName)) {
                new File(App.getInstance().getCacheDir(), tempFileName).delete();
            }
        } catch (Exception exception) {
            Logit.e(getClass(), exception);
        }
    }
}
