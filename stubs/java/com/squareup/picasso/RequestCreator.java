// Stand-in for Picasso's RequestCreator: decodes a file, content, resource or http image, then scales it.
package com.squareup.picasso;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RequestCreator {

    private final Picasso picasso;
    private final Uri uri;
    private final int resourceId;
    private final List<Transformation> transformations = new ArrayList<>();
    private int targetWidth;
    private int targetHeight;
    private boolean centerCrop;

    RequestCreator(Picasso picasso, Uri uri, int resourceId) {
        this.picasso = picasso;
        this.uri = uri;
        this.resourceId = resourceId;
    }

    public RequestCreator resize(int targetWidth, int targetHeight) {
        if (targetWidth <= 0 && targetHeight <= 0) {
            throw new IllegalArgumentException("At least one dimension has to be positive number.");
        }
        // Negative sizes are clamped to zero here, whereas Picasso rejects any negative dimension
        // with IllegalArgumentException.
        this.targetWidth = Math.max(targetWidth, 0);
        this.targetHeight = Math.max(targetHeight, 0);
        return this;
    }

    /**
     * Takes effect only together with resize and is otherwise silently ignored, whereas Picasso
     * fails such a request with IllegalStateException.
     */
    public RequestCreator centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestCreator transform(Transformation transformation) {
        transformations.add(transformation);
        return this;
    }

    public Bitmap get() throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Method call should not happen from the main thread.");
        }
        return hasImage() ? decode() : null;
    }

    /**
     * Unlike Picasso, which throws when into is called off the main thread, this stub makes no
     * thread check.
     */
    public void into(ImageView target) {
        target.setImageDrawable(null);
        enqueue(target, (bitmap, error) -> {
            if (bitmap != null) {
                target.setImageBitmap(bitmap);
            }
        });
    }

    public void into(Target target) {
        target.onPrepareLoad(null);
        // LoadedFrom is chosen by scheme alone: never MEMORY, since nothing is cached, and DISK
        // for resources and files too.
        Picasso.LoadedFrom from = isNetwork() ? Picasso.LoadedFrom.NETWORK : Picasso.LoadedFrom.DISK;
        enqueue(target, (bitmap, error) -> {
            if (bitmap != null) {
                target.onBitmapLoaded(bitmap, from);
            } else {
                target.onBitmapFailed(error, null);
            }
        });
    }

    private boolean isNetwork() {
        return uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()));
    }

    private boolean hasImage() {
        return uri != null || resourceId != 0;
    }

    private interface Delivery {
        void deliver(Bitmap bitmap, Exception error);
    }

    private void enqueue(Object target, Delivery delivery) {
        if (!hasImage()) {
            picasso.targets.remove(target);
            return;
        }
        picasso.targets.put(target, this);
        picasso.executor.execute(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try {
                bitmap = decode();
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = bitmap;
            Exception failure = error;
            picasso.mainHandler.post(() -> {
                if (picasso.targets.get(target) == this) {
                    picasso.targets.remove(target);
                    delivery.deliver(result, failure);
                }
            });
        });
    }

    private Bitmap decode() throws IOException {
        Bitmap bitmap;
        if (uri == null) {
            bitmap = BitmapFactory.decodeResource(Picasso.context().getResources(), resourceId);
        } else {
            try (InputStream in = open()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        if (bitmap == null) {
            throw new IOException("Failed to decode " + (uri != null ? uri : resourceId));
        }
        return transform(bitmap);
    }

    private InputStream open() throws IOException {
        String scheme = uri.getScheme();
        if (isNetwork()) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            int code = connection.getResponseCode();
            if (code >= 300) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + uri);
            }
            return connection.getInputStream();
        }
        if (ContentResolver.SCHEME_FILE.equals(scheme) || ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            return Picasso.context().getContentResolver().openInputStream(uri);
        }
        throw new IllegalStateException("Unrecognized type of request: " + uri);
    }

    private Bitmap transform(Bitmap source) {
        Bitmap result = source;
        if (targetWidth != 0 || targetHeight != 0) {
            int width = source.getWidth();
            int height = source.getHeight();
            int outWidth = targetWidth != 0 ? targetWidth : Math.max(1, width * targetHeight / height);
            int outHeight = targetHeight != 0 ? targetHeight : Math.max(1, height * targetWidth / width);
            Bitmap cropped = source;
            if (centerCrop) {
                float scale = Math.max(outWidth / (float) width, outHeight / (float) height);
                int cropWidth = Math.min(width, Math.round(outWidth / scale));
                int cropHeight = Math.min(height, Math.round(outHeight / scale));
                cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                        cropWidth, cropHeight);
            }
            result = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
        }
        for (Transformation transformation : transformations) {
            result = transformation.transform(result);
        }
        return result;
    }
}
