/*
 * Checks that the photo gallery scan still posts a result when media queries return no cursor. A
 * stub provider is registered under the MediaStore authority, and the test calls both getRootFiles
 * and getDirs. Each call must leave a sticky DirectoryCheckedEvent whose background list is empty.
 */
package com.yalantis.myday.utils;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.myday.events.ui.DirectoryCheckedEvent;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryImageProviderTest {

    /** A media provider that is there but answers no query, as with no storage access. */
    public static class UnavailableMediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * A null cursor is what the scan receives for every media query.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void withoutMediaResultsTheRootAndFolderScansPostEmptyLists() throws Exception {
        // Registering under MediaStore.AUTHORITY makes this stub answer the provider's media
        // queries.
        Robolectric.setupContentProvider(UnavailableMediaProvider.class, MediaStore.AUTHORITY);
        PhotoGalleryImageProvider provider = new PhotoGalleryImageProvider(RuntimeEnvironment.getApplication());
        provider.getRootFiles();
        // removeStickyEvent returns the event and clears it, so the second check can only see the
        // event posted by the folder scan.
        assertTrue(EventBus.getDefault().removeStickyEvent(DirectoryCheckedEvent.class).getBackgrounds().isEmpty());

        // A real file in a Pictures folder shows that the empty list comes from the media query,
        // not from an empty disk.
        assertTrue(new File(storage.newFolder("Pictures"), "photo").createNewFile());
        provider.getDirs(storage.getRoot().getAbsolutePath());
        assertTrue(EventBus.getDefault().removeStickyEvent(DirectoryCheckedEvent.class).getBackgrounds().isEmpty());
    }
}
