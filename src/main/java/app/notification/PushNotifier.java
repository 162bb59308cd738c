/*
 * Turns a push data map into a high-priority notification that opens MainActivity. It returns
 * early when AppStorage disables the data's type or when no title and no body are found. Otherwise
 * it creates the default channel on first use and derives a stable notification id from a tag. It
 * also attaches a JSON payload naming either an update action or the support chat.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.sara777.v2.MainActivity;
import com.sara777.v2.R;
import com.sara777.v2.SaraResultMessagingService;

import java.util.Map;

import org.json.JSONObject;

import w.o_2;
import w.p_2;

public abstract class PushNotifier {
    public static void showPushNotification(SaraResultMessagingService svc, Map<String, String> data, String tag) {
        // A missing type becomes an empty string in AppStorage, so only main_notif can suppress
        // it.
        if (!AppStorage.isNotificationEnabled(svc, data.get("type"))) return;
        String title = "", body = "";
        String[] titleKeys = {"title", "notification_title"};
        // Keys are tried in order and the first non-empty value wins; body keys work the same way.
        for (String k : titleKeys) { String v = data.get(k); if (v != null && !v.isEmpty()) { title = v; break; } }
        String[] bodyKeys = {"body", "message", "notification_body"};
        for (String k : bodyKeys) { String v = data.get(k); if (v != null && !v.isEmpty()) { body = v; break; } }
        if (title.isEmpty() && body.isEmpty()) return;
        
        NotificationManager nm = (NotificationManager) svc.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "default_channel";
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel is created only once; later calls reuse it as it stands.
            if (nm.getNotificationChannel(channelId) == null) {
                NotificationChannel ch = new NotificationChannel(channelId, "Default Channel", NotificationManager.IMPORTANCE_HIGH);
                ch.setDescription("Used for general notifications.");
                nm.createNotificationChannel(ch);
            }
        }
        
        String nTag = data.get("notification_tag");
        // notification_tag in the data overrides the passed tag. The same tag always gives the
        // same id, so a new push replaces the earlier one; with no tag, the id hashes title, body
        // and the whole map.
        if (nTag != null && !nTag.isEmpty()) tag = nTag;
        int notifyId = tag != null ? tag.hashCode() : (title + body + data.toString()).hashCode();
        
        Intent intent = new Intent(svc, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("SELECT_NOTIFICATION");
        intent.putExtra("notificationId", notifyId);
        
        JSONObject payload = new JSONObject();
        try {
            boolean isUpdate = "apk_update".equals(data.get("action_type"));
            payload.put("action", isUpdate ? "apk_update" : "support_chat");
            if (isUpdate) {
                payload.put("url", data.get("action_url"));
                payload.put("version", data.get("version_name"));
            }
        } catch (Exception ignored) {}
        intent.putExtra("payload", payload.toString());
        
        // Using notifyId as the request code keeps one PendingIntent per notification, and
        // FLAG_UPDATE_CURRENT refreshes its extras when an id repeats.
        PendingIntent pi = PendingIntent.getActivity(svc, notifyId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        p_2 builder = new p_2(svc, channelId);
        builder.I.icon = R.drawable.ic_notification;
        builder.e = p_2.b(title.isEmpty() ? "Lucky Board" : title);
        builder.f = p_2.b(body);
        o_2 style = new o_2(0);
        style.f = p_2.b(body);
        builder.f(style);
        builder.z = x.a_2.getColor(svc, R.color.notification_color);
        builder.v = true;
        builder.w = true;
        builder.k = Notification.PRIORITY_HIGH;
        builder.c(Notification.FLAG_AUTO_CANCEL, true);
        builder.e(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.g = pi;
        nm.notify(notifyId, builder.a());
    }
}
