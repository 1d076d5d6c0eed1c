// Stand-in: reads the node once on a worker thread and calls back on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Unlike Firebase, which syncs with its own backend, each call here makes one plain HTTP GET
     * to the myday.server URL, and with that property unset the listener is never called.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final String server = System.getProperty("myday.server");
        if (server == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(server + "/db/" + path + ".json").openConnection();
                String json = null;
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        json = new String(out.toByteArray(), StandardCharsets.UTF_8);
                    }
                }
                connection.disconnect();
                final DataSnapshot snapshot = new DataSnapshot(json);
                main.post(() -> listener.onDataChange(snapshot));
            } catch (Exception e) {
                final DatabaseError error = new DatabaseError(String.valueOf(e));
                main.post(() -> listener.onCancelled(error));
            }
        }).start();
    }
}
