/*
 * Saves an image to a file on a background thread, loading it through Picasso first when a path is
 * given, and reports the result to an ImageLoadedListener. The listener's onStart runs before the
 * work; its onSuccess runs afterwards with one path, two paths for an event wallpaper (the full
 * image and its preview), or null on failure. Picasso's cache entries for the written files are
 * then cleared, so later loads read the new files.
 */
package com.yalantis.myday.asynctasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.yalantis.myday.interfaces.ImageLoadedListener;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.utils.BitmapUtils;
import com.yalantis.myday.utils.FileUtils;
import com.yalantis.myday.utils.Logit;

import java.io.File;
import java.io.IOException;

public class SaveBitmapToFileAsync extends AsyncTask<Void, Void, String[]> {

    private Context context;
    private Bitmap bitmap;
    private String filePath;
    private FileUtils.FileType fileType;
    private ImageLoadedListener listener;
    private Event event;

    public SaveBitmapToFileAsync(Context context, String path, Bitmap bitmap, Event event, FileUtils.FileType fileType, ImageLoadedListener listener) {
        this.context = context;
        this.filePath = path;
        this.bitmap = bitmap;
        this.listener = listener;
        this.event = event;
        this.fileType = fileType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                // A non-empty path replaces the constructor's bitmap with one loaded synchronously
                // by Picasso, which is possible here because this runs off the main thread.
                bitmap = Picasso.get().load(filePath).get();
            }

            if (bitmap == null) {
                return null;
            }

            String path = FileUtils.saveBitmap(context, bitmap, fileType, event);

            if(fileType == FileUtils.FileType.EVENT_WALLPAPER && !TextUtils.isEmpty(path)) {
                // The preview is a 100 by 100 center crop saved as its own EVENT_WALLPAPER_PREVIEW
                // file and recycled once written.
                Bitmap small = BitmapUtils.scaleCenterCrop(bitmap, 100, 100);

                String previewPath = FileUtils.saveBitmap(context, small, FileUtils.FileType.EVENT_WALLPAPER_PREVIEW, event);
                small.recycle();

                return new String[]{path, previewPath};
            } else {
                // This recycles the bitmap even when the caller passed it in, so the caller must
                // not use it after the task runs.
                bitmap.recycle();
                return new String[]{path};
            }
        } catch (IOException | NullPointerException e) {
            // An IOException or NullPointerException is logged, and the listener then receives
            // null.
            Logit.e(getClass(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String[] result) {
        super.onPostExecute(result);
        if(result != null) {
            try {
                for(int i = 0; i < result.length; i++) {
                    Picasso.get().invalidate(new File(result[i]));
                }
            } catch (Exception e) {
                // Errors while clearing the cache are only logged, so the listener below is still
                // called.
                Logit.e(getClass(), e);
            }
        }
        if(listener != null) {
            listener.onSuccess(result);
        }
    }
}
