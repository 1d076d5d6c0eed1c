/*
 * Lists device images through the MediaStore and hands them out as Background lists over the
 * default EventBus. getRootFiles queries images directly in the external storage root, while
 * getDirs walks the folder tree under a given root and runs the same query for each qualifying
 * folder. Each query posts one sticky DirectoryCheckedEvent. Images are selected by bucket id,
 * which getBucketId derives from a folder path, and the static photoId set is reset before each
 * query to drop repeated paths within it. The class also resolves a single image id to its file
 * path and lists writable external mounts from the output of the mount command.
 */
package com.yalantis.myday.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.yalantis.myday.events.ui.DirectoryCheckedEvent;
import com.yalantis.myday.model.Background;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PhotoGalleryImageProvider {

    public final static String CAMERA_IMAGE_BUCKET_NAME =
            Environment.getExternalStorageDirectory().toString()
                    + "/DCIM/Camera";

    public final static String CAMERA_IMAGE_BUCKET_ID = getBucketId(CAMERA_IMAGE_BUCKET_NAME);

    /**
     * Paths already added in the current query. It is shared by all instances and replaced at the
     * start of every query, so it only removes duplicates within one result.
     */
    private static Set<String> photoId;

    private Context context;

    public PhotoGalleryImageProvider(Context context) {
        this.context = context;
    }

    /**
     * Posts even when the cursor is null or empty, so a subscriber always gets a result for the
     * root. Results are newest first by DATE_ADDED.
     */
    public void getRootFiles() {
        photoId = new HashSet<>();
        String[] projection = { MediaStore.MediaColumns.DATA };
        // The bucket id is a decimal integer string, so it goes into the IN clause directly as a
        // literal.
        String selection = "bucket_id IN (" + getBucketId(Environment.getExternalStorageDirectory().getAbsolutePath()) + ")";
        String[] selectionArgs = null; // there is no ? in selection so null here
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, sortOrder);

        // query may return null; an empty list is posted then.
        ArrayList<Background> paths = new ArrayList<>(cursor != null ? cursor.getCount() : 0);

        if (cursor != null && cursor.moveToFirst()) {
            int dataColumn = cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            do {
                String imageId = cursor.getString(dataColumn);
                if (!photoId.contains(imageId)) {
                    // Each Background is created with id 0 and the file path in both of its path
                    // arguments.
                    paths.add(new Background(0, imageId, imageId, null));
                    Logit.d(PhotoGalleryImageProvider.class, paths.size());
                    photoId.add(imageId);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        EventBus.getDefault().postSticky(new DirectoryCheckedEvent(paths));
    }

    /**
     * Preorder depth-first walk: a folder is queried and its event posted before its subfolders
     * are visited. A folder is used only when it lists at least one entry and no dot appears
     * anywhere in its absolute path, and folders that fail the test are not descended into. Each
     * qualifying folder posts its own sticky event, even with no images. EventBus keeps only the
     * latest sticky event of a type, so a late subscriber sees just the last folder.
     */
    public void getDirs(String SDCardRoot) {
            File[] files = new File(SDCardRoot).listFiles();

            if (files != null) {
                for (File dir : files) {

                    if (dir != null && dir.isDirectory() && dir.listFiles() != null && dir.listFiles().length != 0 && !dir.getAbsolutePath().contains(".")) {
                        photoId = new HashSet<>();
                        String[] projection = {MediaStore.MediaColumns.DATA};
                        String selection = MediaStore.Images.Media.BUCKET_ID
                                + " IN (" + getBucketId(dir.getAbsolutePath()) + ")";
                        String[] selectionArgs = null; // there is no ? in selection so null here
                        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

                        Cursor imageCursor = context.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                                selection, selectionArgs, sortOrder);

                        int cursorCount = 0;
                        if (imageCursor != null) {
                            cursorCount = imageCursor.getCount();
                        }

                        ArrayList<Background> paths = new ArrayList<>(cursorCount);

                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            int dataColumn = imageCursor
                                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                            do {
                                String imageId = imageCursor.getString(dataColumn);
                                if (!photoId.contains(imageId)) {
                                    paths.add(new Background(0, imageId, imageId, null));
                                    Logit.d(PhotoGalleryImageProvider.class, paths.size());
                                    photoId.add(imageId);
                                }
                            } while (imageCursor.moveToNext());
                        }

                        if (imageCursor != null) {
                            imageCursor.close();
                        }
                        EventBus.getDefault().postSticky(new DirectoryCheckedEvent(paths));
                        // Recursion depth equals the folder nesting depth below SDCardRoot.
                        getDirs(dir.getAbsolutePath());
                    }
                }
            }
    }

    /**
     * Looks up one MediaStore image by its _ID and returns its DATA path, or null when the query
     * yields no cursor or no row.
     */
    public static String fullImagePath(String id, Context context) {
        String[] projection = { MediaStore.Images.Media.DATA };
        String selection = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, new String[] { id }, null);
        String path = null;
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(projection[0]);
            path = cursor.getString(column_index);
            cursor.close();
            return path;
        }

        if (cursor != null)
            cursor.close();

        return path;
    }

    /**
     * The decimal string of the lowercased path's String.hashCode, so paths that differ only in
     * letter case give the same id.
     */
    public static String getBucketId(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

    /*
     * Runs the "mount" command and collects the mount points of writable
     * external volumes managed by vold.
     */
    public static HashSet<String> getExternalMounts() {
        final HashSet<String> out = new HashSet<>();
        // Case-insensitive: a line must mention vold, then one of the listed filesystem types,
        // then rw, in that order.
        String reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
        String s = "";
        try {
            java.lang.Process process = new ProcessBuilder()
                    .command("mount")
                    .redirectErrorStream(true)
                    .start();

            // The output is read only after the process has exited.
            process.waitFor();

            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while((read = is.read(buffer)) != -1) {
                s = s + new String(buffer, 0, read);
            }
            is.close();
        } catch (Exception e) {
            // On failure the trace is printed and s keeps whatever was read so far, possibly
            // nothing, so the parsing below still runs and may return an empty set.
            e.printStackTrace();
        }

        // parse output
        final String[] lines = s.split("\n");
        // Lines mentioning asec are skipped first. Example: the line "/dev/block/vold/x /mnt/ext
        // vfat rw" matches and adds only "/mnt/ext", since the first token contains vold.
        for (final String line : lines) {
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                if (line.matches(reg)) {
                    String[] parts = line.split(" ");
                    for (final String part : parts) {
                        if (part.startsWith("/"))
                            if (!part.toLowerCase(Locale.US).contains("vold"))
                                out.add(part);
                    }
                }
            }
        }
        return out;
    }
}
