/*
 * Background IntentService that deletes the "MyDay Gallery" location and then, when it exists, the
 * app's external cache directory. ImageService starts it after a full pass over the events.
 */
package com.yalantis.myday.services;

import android.app.IntentService;
import android.content.Intent;

import com.yalantis.myday.utils.FileUtils;
import com.yalantis.myday.utils.Logit;

import java.io.IOException;

public class DeleteGalleryService extends IntentService {

    public DeleteGalleryService() {
        this("DeleteGalleryService");
    }

    public DeleteGalleryService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        FileUtils.delete("MyDay Gallery");
        // getExternalCacheDir returns null when shared storage is unavailable, and only an
        // IOException from the delete is caught.
        if (getExternalCacheDir() != null) {
            try {
                FileUtils.delete(getExternalCacheDir());
            } catch (IOException e) {
                Logit.e(getClass(), e);
            }
        }
    }
}
