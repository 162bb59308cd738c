package com.google.firebase.messaging;

import java.util.Map;

/** Stand-in for Firebase Messaging's RemoteMessage: the data map and an optional notification part with its tag. */
public final class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, Notification notification) { this.data = data; this.notification = notification; }

    public Map<String, String> getData() { return data; }

    public Notification getNotification() { return notification; }

    public static final class Notification {
        private final String tag;

        public Notification(String tag) { this.tag = tag; }

        public String getTag() { return tag; }
    }
}
