/*
 * Runs the calls in the order the Dart side would make them: prepareSession first, then
 * preferences, two results (the second under starline_notif false), paths, biometrics and a push
 * message. It prints each reply and then each notification left in the tray.
 */
package com.sara777.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

/**
 * The app's start, not a test (the default test run leaves it out): launches MainActivity, plays the
 * Dart side over its four channels and the messaging side with one push message, and prints each
 * reply and each notification posted. Run with: mvn -B -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // With equal times, prepareSession treats the launch as a fresh install.
        info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis(); // as a fresh install on a device
        FlutterEngine engine = activity.getFlutterEngine();
        call(engine, 0, "prepareSession", null);
        call(engine, 1, "setNotificationPreferences",
                Map.of("main_notif", true, "game_notif", true, "starline_notif", false, "jackpot_notif", true));
        call(engine, 1, "showResultNotification",
                Map.of("title", "Lucky Board", "gameName", "Kalyan", "result", "123-6*-***", "resultTime", "15:45", "type", "game"));
        call(engine, 1, "showResultNotification",
                Map.of("gameName", "Starline 10 AM", "result", "4", "resultTime", "10:00", "type", "starline"));
        call(engine, 2, "getApplicationDocumentsDirectory", null);
        call(engine, 3, "canAuthenticate", null);
        // This call is printed right away, so its line reads "(no reply yet)" from l_2.toString.
        Object reply = call(engine, 3, "authenticate", Map.of("localizedReason", "Confirm it is you"));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Idling runs the posted callback, so the reply printed next is true.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  after the fingerprint is accepted: " + reply);
        // The message has no notification part, so its id comes from the body and the data map.
        Robolectric.setupService(SaraResultMessagingService.class).onMessageReceived(new RemoteMessage(Map.of(
                "title", "Update available", "body", "Version 2.1 is ready", "action_type", "apk_update",
                "action_url", "https://example.com/app.apk", "version_name", "2.1"), null));
        System.out.println("Posted notifications:");
        for (Notification n : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // The group summary sets its heading as the big content title, so EXTRA_TITLE_BIG is
            // used when EXTRA_TITLE is null.
            System.out.println("  [" + n.getChannelId() + "] " + n.extras.getCharSequence(n.extras.getCharSequence(Notification.EXTRA_TITLE) != null ? Notification.EXTRA_TITLE : Notification.EXTRA_TITLE_BIG)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + (n.getGroup() == null ? "" : " | group " + n.getGroup()));
        }
    }

    private static Object call(FlutterEngine engine, int type, String method, Map<String, ?> arguments) {
        Object reply = engine.invokeMethod(MainActivity.CHANNELS[type], method, arguments);
        System.out.println(MainActivity.CHANNELS[type] + " " + method + (arguments == null ? "" : " " + arguments) + " -> " + reply);
        return reply;
    }
}
