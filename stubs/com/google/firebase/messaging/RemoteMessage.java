// Stand-in for Firebase Messaging's RemoteMessage: reads a push from the extras it was delivered
// with: "from" is the sender, "gcm.notification.body" the notification body, and every other
// String extra (except "google."/"gcm." keys, "collapse_key" and "message_type") is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    @SuppressWarnings("deprecation")
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!(value instanceof String) || key.equals("from") || key.equals("collapse_key")
                    || key.equals("message_type") || key.startsWith("google.") || key.startsWith("gcm.")) {
                continue;
            }
            data.put(key, (String) value);
        }
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        String body = bundle.getString("gcm.notification.body");
        return body == null ? null : new Notification(body);
    }
}
