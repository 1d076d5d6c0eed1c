/*
 * File helpers for event images. Bitmaps are written, or existing files copied, into per-type
 * folders under the app cache, named by event id, and the absolute path is returned. Both writers
 * replace an older file for the same event and type, and both return null when an IOException or
 * NullPointerException occurs. Separate helpers delete paths recursively and decode a bitmap from
 * a content URI.
 */
package com.yalantis.myday.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.yalantis.myday.model.Event;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * PNG is lossless, so this quality value has no effect on the output.
     */
    private static final int IMAGE_QUALITY = 100;

    private static final String IMAGE_FORMAT = ".png";

    private static final String
            FOLDER_EVENT_WIDGET = "event_widget",
            FOLDER_EVENT_WALLPAPER = "event_wallpaper",
            FOLDER_EVENT_WALLPAPER_PREVIEW = "event_wallpaper_preview",
            FOLDER_DEFAULT = "default";

    /**
     * Each type selects its own cache subfolder, so a wallpaper, its preview and a widget image
     * for one event never overwrite each other.
     */
    public static enum FileType {EVENT_WALLPAPER, EVENT_WALLPAPER_PREVIEW, EVENT_WIDGET}


    /**
     * The path is cacheDir/<folder>/<eventId>.png; for example, event 42 as EVENT_WIDGET becomes
     * .../event_widget/42.png. The bitmap is compressed into memory first, and the bytes are then
     * written in one call.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, FileType type, Event event) {
        try {
            File baseDirectory = new File(context.getCacheDir(), resolveFolderName(type));
            // mkdirs returns false when the folder already exists. The result is not needed,
            // because a real failure shows up later as an IOException caught below.
            baseDirectory.mkdirs();

            File bitmapFile = new File(baseDirectory, resolveFileName(event.getId()));
            if (bitmapFile.exists()) {
                bitmapFile.delete();
            }
            bitmapFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(bitmapFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, IMAGE_QUALITY, bos);
            fos.write(bos.toByteArray());
            fos.close();
            return bitmapFile.getAbsolutePath();
        } catch ( IOException| NullPointerException noException) {}
        return null;
    }

    /**
     * Copies bmPath to the same per-type location saveBitmap uses, and the source is left in
     * place. A missing source returns null before any folder is created.
     */
    public static String moveFile(Context context, String bmPath, Event event, FileType type) {
        try {
            File fileFrom = new File(bmPath);
            if (!fileFrom.exists()) {
                return null;
            }
            File baseDirectory = new File(context.getCacheDir(), resolveFolderName(type));
            baseDirectory.mkdirs();

            File bitmapFile = new File(baseDirectory, resolveFileName(event.getId()));
            if (bitmapFile.exists()) {
                bitmapFile.delete();
            }
            FileInputStream fis = new FileInputStream(fileFrom);
            FileOutputStream fos = new FileOutputStream(bitmapFile);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read reports end of stream.
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fis.close();
            fos.close();
            return bitmapFile.getAbsolutePath();
        } catch (IOException | NullPointerException noException) {}
        return null;
    }

    /**
     * The path is taken relative to external storage, not to the cache folders the writers use; a
     * target that does not exist is ignored.
     */
    public static void delete(String path) {
        File inputFile = new File(Environment.getExternalStorageDirectory(), path);
        if (inputFile.exists()) {
            try {
                delete(inputFile);
            } catch (IOException e) {
                Logit.e(FileUtils.class, e);
            }
        }
    }

    /**
     * Depth-first: a directory's contents are removed before the directory itself, because
     * File.delete does not remove a non-empty directory.
     */
    public static void delete(File targetLocation) throws IOException {
        if (targetLocation.isDirectory()) {
            for (File c : targetLocation.listFiles())
                delete(c);
        }
        targetLocation.delete();
    }

    private static String resolveFolderName(FileType type) {
        switch (type) {
            case EVENT_WIDGET:
                return FOLDER_EVENT_WIDGET;
            case EVENT_WALLPAPER:
                return FOLDER_EVENT_WALLPAPER;
            case EVENT_WALLPAPER_PREVIEW:
                return FOLDER_EVENT_WALLPAPER_PREVIEW;
            default:
                return FOLDER_DEFAULT;
        }
    }

    private static String resolveFileName(long eventId) {
        return eventId + IMAGE_FORMAT;
    }

    /**
     * try-with-resources closes the stream even when decoding fails, and BitmapFactory returns
     * null for data it cannot decode.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri image) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(image)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
