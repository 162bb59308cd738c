package com.sara777.v2;

import app.notification.PushNotifier;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/** Receives push messages and hands their data, with the notification part's tag, to PushNotifier. */
public class SaraResultMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        RemoteMessage.Notification notification = message.getNotification();
        PushNotifier.showPushNotification(this, message.getData(), notification == null ? null : notification.getTag());
    }
}
