// Stand-in for Firebase Messaging's message: the data bundle and, when it has a title or body,
// its notification part.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

public class RemoteMessage {

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    /**
     * Unlike Firebase, notification fields come from the data bundle itself, present whenever it
     * holds a title or body.
     */
    public Notification getNotification() {
        return data.containsKey("title") || data.containsKey("body") ? new Notification(data) : null;
    }

    public static class Notification {
        private final Bundle data;

        Notification(Bundle data) {
            this.data = data;
        }

        public String getTitle() {
            return data.getString("title");
        }

        public String getBody() {
            return data.getString("body");
        }

        public String getChannelId() {
            return data.getString("channel_id");
        }

        public String getColor() {
            return data.getString("color");
        }

        public Uri getImageUrl() {
            String image = data.getString("image");
            return image == null ? null : Uri.parse(image);
        }
    }
}
