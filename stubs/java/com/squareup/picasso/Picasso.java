// Stand-in for Picasso 2.71828 (com.squareup.picasso): decodes and scales off the main thread, no cache.
package com.squareup.picasso;

import android.app.ActivityThread;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Picasso {

    public enum LoadedFrom { MEMORY, DISK, NETWORK }

    private static Picasso instance;

    final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "Picasso");
        thread.setDaemon(true);
        return thread;
    });
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Latest request per target (used on the main thread), so a recycled view only gets its last image.
    final Map<Object, RequestCreator> targets = new WeakHashMap<>();

    public static synchronized Picasso get() {
        if (instance == null) {
            instance = new Picasso();
        }
        return instance;
    }

    static Context context() {
        return ActivityThread.currentApplication();
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(this, uri, 0);
    }

    public RequestCreator load(String path) {
        if (path != null && path.trim().isEmpty()) {
            throw new IllegalArgumentException("Path must not be empty.");
        }
        return load(path == null ? null : Uri.parse(path));
    }

    public RequestCreator load(File file) {
        return load(file == null ? null : Uri.fromFile(file));
    }

    public RequestCreator load(int resourceId) {
        // A zero ID gives an empty request here; the real Picasso throws.
        return new RequestCreator(this, null, resourceId);
    }

    public void invalidate(File file) {
        // Nothing is cached, so every load already reads the file anew.
    }
}
