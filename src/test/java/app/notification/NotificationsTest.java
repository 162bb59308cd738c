/*
 * Robolectric tests for the notifications channel (type 1) and the push service. They cover stored
 * notification flags, result notifications with their group summary, the eight-second repeat
 * window, flags read from legacy storage files, and the ids and tap payloads of push
 * notifications. Each test launches a fresh MainActivity through the stubbed engine, and posted
 * notifications are counted through the shadow NotificationManager.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sara777.v2.MainActivity;
import com.sara777.v2.R;
import com.sara777.v2.SaraResultMessagingService;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import T2.l_2;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.notification") // so that ResultNotifier reads the shadow clock
public class NotificationsTest {
    private MainActivity activity;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager = activity.getSystemService(NotificationManager.class);
        notifications = shadowOf(manager);
        // recentNotifications is reached through the class, so it outlives each activity. Without
        // this clear, a game posted in an earlier test would count as a repeat here.
        ResultNotifier.recentNotifications.clear();
    }

    /**
     * Plays the Dart side on channel 1. For these methods the reply is already recorded in l_2
     * when invokeMethod returns.
     */
    private l_2 call(String method, Map<String, ?> arguments) {
        return activity.getFlutterEngine().invokeMethod(MainActivity.CHANNELS[1], method, arguments);
    }

    /**
     * Returns how many notifications are shown after the call, not how many this call added. 2
     * after an empty tray means a result plus the summary, and an unchanged count means the result
     * was dropped.
     */
    private int showResult(String game, String type) {
        assertEquals(true, call("showResultNotification",
                Map.of("title", "Results", "gameName", game, "result", "123-6*-***", "resultTime", "3:45 PM", "type", type)).value);
        return notifications.size();
    }

    /**
     * A HashMap is used rather than Map.of because Map.of rejects null values, and one case below
     * needs a null flag.
     */
    private static Map<String, Object> flags(Object main, Object game, Object starline, Object jackpot) {
        Map<String, Object> flags = new HashMap<>();
        flags.put("main_notif", main); flags.put("game_notif", game); flags.put("starline_notif", starline); flags.put("jackpot_notif", jackpot);
        return flags;
    }

    @Test
    public void setNotificationPreferencesStoresAllFlagsOrNothing() {
        SharedPreferences prefs = activity.getSharedPreferences("sara777_notification_preferences", Context.MODE_PRIVATE);
        // Both a non-Boolean flag ("no") and a null flag reject the whole call with
        // invalid_preferences. The assertion after them shows that nothing was written.
        assertEquals("invalid_preferences", call("setNotificationPreferences", flags(true, "no", true, true)).errorCode);
        assertEquals("invalid_preferences", call("setNotificationPreferences", flags(true, true, true, null)).errorCode);
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(true, call("setNotificationPreferences", flags(true, false, true, false)).value);
        // A valid call stores all four flags and also sets initialized to true.
        assertEquals(Map.of("main_notif", true, "game_notif", false, "starline_notif", true, "jackpot_notif", false, "initialized", true), prefs.getAll());
    }

    @Test
    public void showResultNotificationPostsResultAndGroupSummary() {
        assertEquals(2, showResult("Kalyan", "game"));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("result_notifications").getImportance());
        // The expected id is the hashCode of game name, shown result and time joined: "Kalyan" +
        // "123-6" + "3:45 PM". The same game and result at another time would get another id.
        Notification result = notifications.getNotification((("Kalyan" + "123-6" + "3:45 PM").hashCode()));
        assertEquals("result_notifications", result.getChannelId());
        assertEquals(R.drawable.ic_notification, result.getSmallIcon().getResId());
        assertEquals(activity.getColor(R.color.notification_color), result.color);
        assertEquals("sr7v2.RESULT_NOTIFICATION", result.getGroup());
        assertTrue((result.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Both the collapsed and the expanded custom views are inflated. Each must show the game
        // upper-cased and the result "123-6*-***" cut to "123-6".
        for (View view : new View[]{result.contentView.apply(activity, null), result.bigContentView.apply(activity, null)}) {
            assertEquals("KALYAN", ((TextView) view.findViewById(R.id.notification_game_name)).getText().toString());
            assertEquals("123-6", ((TextView) view.findViewById(R.id.notification_result)).getText().toString());
            assertEquals("3:45 PM", ((TextView) view.findViewById(R.id.notification_time)).getText().toString());
        }
        Intent tap = shadowOf(result.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The summary has the fixed id -777002, so a later result replaces it rather than adding a
        // second summary.
        Notification summary = notifications.getNotification(-777002);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals(Notification.InboxStyle.class.getName(), summary.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Results", summary.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
    }

    @Test
    public void aRepeatWithinEightSecondsIsDroppedAndRefreshesTheWindow() {
        // Trace: at t=0 Milan posts (2). cancelAll empties the tray. At t=5 the repeat is dropped
        // (0). At t=12 it is dropped again, although 12s have passed since the post, because the
        // dropped repeat at t=5 restarted the window.
        assertEquals(2, showResult("Milan", "game"));
        manager.cancelAll();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals(0, showResult("Milan", "game"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        assertEquals(0, showResult("Milan", "game"));
        // A different game name gives a different key, so Milan Night posts at once: its result
        // plus the summary.
        assertEquals(2, showResult("Milan Night", "game"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
        // At t=21, 9s after the last Milan attempt, Milan posts again. The count is 3, not 4,
        // because the summary with the fixed id is replaced.
        assertEquals(3, showResult("Milan", "game"));
    }

    @Test
    public void flagsComeFromTheLegacyFileUntilPreferencesAreStored() throws IOException {
        AppStorage.writeAtomically(new File(activity.getFilesDir(), "GetStorage.gs"), "{\"game_notif\":false,\"language\":\"en\"}");
        // Before any preferences are stored, game_notif false in the legacy file drops the
        // main_game result, while the jackpot result posts. The unrelated language key does not
        // matter here.
        assertEquals(0, showResult("Kalyan", "main_game"));
        assertEquals(2, showResult("Kalyan", "jackpot"));
        AppStorage.writeAtomically(new File(activity.getFilesDir(), "GetStorage.gs"), "{\"game_notif\":\"off\"}");
        AppStorage.writeAtomically(new File(activity.getApplicationInfo().dataDir, "app_flutter/GetStorage.gs"), "{\"main_notif\":false}");
        // With main_notif false in the app_flutter copy, the Starline result is not posted, and
        // the count stays at 2.
        assertEquals(2, showResult("Starline", "STARLINE"));
        call("setNotificationPreferences", flags(true, true, false, true));
        // Once preferences are stored, the legacy files no longer apply: Sridevi posts despite
        // main_notif false there, and Starline is dropped by the stored starline_notif false.
        assertEquals(3, showResult("Sridevi", "game"));
        assertEquals(3, showResult("Starline", "starline"));
    }

    private Notification push(Map<String, String> data, String tag) {
        // Clears the tray first, so the helper returns this message's notification, or null when
        // nothing was posted.
        manager.cancelAll();
        Robolectric.setupService(SaraResultMessagingService.class)
                .onMessageReceived(new RemoteMessage(data, tag == null ? null : new RemoteMessage.Notification(tag)));
        List<Notification> all = notifications.getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    @Test
    public void pushMessagePostsBigTextThatOpensTheApp() throws Exception {
        // The title is empty, so the heading comes from notification_title. The apk_update fields
        // should reach the tap payload under shorter keys.
        Map<String, String> data = Map.of("title", "", "notification_title", "Update", "message", "Version 2.1",
                "action_type", "apk_update", "action_url", "https://example.com/a.apk", "version_name", "2.1");
        Notification n = push(data, "update");
        assertEquals("default_channel", n.getChannelId());
        assertEquals("Update", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Version 2.1", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // With a tag on the notification part, the id is the tag's hashCode.
        assertEquals(n, notifications.getNotification("update".hashCode()));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("SELECT_NOTIFICATION", tap.getAction());
        assertEquals("update".hashCode(), tap.getIntExtra("notificationId", 0));
        JSONObject payload = new JSONObject(tap.getStringExtra("payload"));
        assertEquals("apk_update", payload.get("action"));
        assertEquals("https://example.com/a.apk", payload.get("url"));
        assertEquals("2.1", payload.get("version"));
    }

    @Test
    public void pushIdPayloadAndSuppression() throws Exception {
        // The map must be mutable because notification_tag is added later. Without any tag, the id
        // is the hashCode of the body joined with the data map's toString.
        Map<String, String> data = new HashMap<>(Map.of("body", "Hello", "action_type", "chat"));
        assertEquals(("Hello" + data).hashCode(), shadowOf(push(data, null).contentIntent).getSavedIntent().getIntExtra("notificationId", 0));
        data.put("notification_tag", "support");
        // A notification_tag in the data wins over the notification part's tag, here "ignored".
        Intent tap = shadowOf(push(data, "ignored").contentIntent).getSavedIntent();
        assertEquals("support".hashCode(), tap.getIntExtra("notificationId", 0));
        // The chat action becomes support_chat, and the payload has no url or version keys.
        assertEquals("{\"action\":\"support_chat\"}", tap.getStringExtra("payload"));
        // An empty title and body post nothing.
        assertNull(push(Map.of("title", "", "body", ""), "empty"));
        call("setNotificationPreferences", flags(true, true, true, false));
        // A push with type jackpot is dropped once jackpot_notif is stored as false, while a game
        // push still posts.
        assertNull(push(Map.of("title", "Jackpot", "type", "jackpot"), null));
        assertNotNull(push(Map.of("title", "Jackpot", "type", "game"), null));
    }
}
