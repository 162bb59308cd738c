/*
 * Posts a grouped result notification with custom collapsed and expanded layouts, followed by a
 * fixed-id group summary. A call is dropped when its game, cleaned result and time hash to an id
 * seen within the last 8 seconds. The timestamps live in a map shared under the class lock and
 * pruned by StaleEntryPredicate. The enabled check and, on API 26+, channel creation happen before
 * the duplicate check.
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
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.sara777.v2.R;

import java.util.HashMap;
import java.util.Locale;

import w.F_2;
import w.o_2;
import w.p_2;

public abstract class ResultNotifier {
    /**
     * Also read by StaleEntryPredicate, so pruning and the duplicate test share one window.
     */
    static final long DUPLICATE_WINDOW_MS = 8000L;
    /**
     * Maps notification id to the last time it was requested; guarded here by
     * synchronized(ResultNotifier.class).
     */
    public static final HashMap<Integer, Long> recentNotifications = new HashMap<Integer, Long>();
    public static RemoteViews createRemoteViews(Context ctx, String game, String result, String time) {
        RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.result_notification);
        // Game and result are upper-cased with Locale.US so the output does not depend on the
        // device locale; time is shown as given.
        views.setTextViewText(R.id.notification_game_name, game.toUpperCase(Locale.US));
        views.setTextViewText(R.id.notification_result, result.toUpperCase(Locale.US));
        views.setTextViewText(R.id.notification_time, time);
        return views;
    }
    public static void showResultNotification(Context ctx, String title, String game, String result, String time, String type) {
        if (!AppStorage.isNotificationEnabled(ctx, type)) return;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "result_notifications";
            if (nm.getNotificationChannel(channelId) == null) {
                NotificationChannel ch = new NotificationChannel(channelId, "Result Notifications", NotificationManager.IMPORTANCE_HIGH);
                ch.setDescription("Lucky Board result notifications");
                ch.enableLights(true);
                ch.setLightColor(x.a_2.getColor(ctx, R.color.notification_color));
                nm.createNotificationChannel(ch);
            }
        }
        String safeTitle = TextUtils.isEmpty(title) ? "Lucky Board" : title;
        String safeGame = TextUtils.isEmpty(game) ? "" : game;
        String safeResult = TextUtils.isEmpty(result) ? "" : result;
        // "*-***" is removed before "-***" so no stray asterisk is left. Example: "123-***"
        // becomes "123" and "*-***" becomes "".
        String displayResult = safeResult.replace("*-***", "").replace("-***", "");
        String safeTime = TextUtils.isEmpty(time) ? "" : time;
        
        // Title and type are not part of the id, so the same game, result and time is a duplicate
        // even under another title.
        int notificationId = (safeGame + displayResult + safeTime).hashCode();
        
        boolean isDuplicate;
        synchronized (ResultNotifier.class) {
            long currentTime = System.currentTimeMillis();
            Long lastTime = recentNotifications.get(notificationId);
            // The time is stored even for a duplicate, so repeats keep extending the window.
            // Example: calls at 0, 5000 and 10000 ms show only the first, since each gap is 5000
            // ms.
            recentNotifications.put(notificationId, currentTime);
            // Pruning runs after lastTime is read and keeps the entry just stored, whose age is 0.
            recentNotifications.entrySet().removeIf(new StaleEntryPredicate(currentTime));
            isDuplicate = lastTime != null && currentTime - lastTime < DUPLICATE_WINDOW_MS;
        }

        if (isDuplicate) return;
        
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews collapsed = createRemoteViews(ctx, safeGame, displayResult, safeTime);
        RemoteViews expanded = createRemoteViews(ctx, safeGame, displayResult, safeTime);
        int panelInset = ctx.getResources().getDimensionPixelSize(R.dimen.notification_panel_inset);
        expanded.setViewPadding(R.id.notification_root, panelInset, 0, panelInset, 0);
        // Expanded text shrinks only when fontScale exceeds 1.2. Example: fontScale 1.5 gives a
        // divisor of 1.25, so 16 sp becomes 12.8 sp; at 1.0 the divisor stays 1.
        float fontScale = Math.max(1F, ctx.getResources().getConfiguration().fontScale / 1.2F);
        expanded.setTextViewTextSize(R.id.notification_game_name, TypedValue.COMPLEX_UNIT_SP, 16F / fontScale);
        expanded.setTextViewTextSize(R.id.notification_result, TypedValue.COMPLEX_UNIT_SP, 16F / fontScale);
        expanded.setTextViewTextSize(R.id.notification_time, TypedValue.COMPLEX_UNIT_SP, 14F / fontScale);
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // Falls back to an empty Intent when no launch intent exists.
        if (intent == null) intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(ctx, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        p_2 builder = new p_2(ctx, "result_notifications");
        builder.I.icon = R.drawable.ic_notification;
        builder.B = expanded;
        builder.C = collapsed;
        builder.f(new b0.a_2(1));
        // The game name is used as the title when present, otherwise the safe title.
        builder.e = p_2.b(safeGame.isEmpty() ? safeTitle : safeGame);
        builder.f = p_2.b(displayResult);
        builder.z = x.a_2.getColor(ctx, R.color.notification_color);
        builder.v = true;
        builder.w = true;
        builder.k = Notification.PRIORITY_MAX;
        builder.x = "status";
        builder.s = "sr7v2.RESULT_NOTIFICATION";
        builder.G = Notification.GROUP_ALERT_CHILDREN;
        builder.c(Notification.FLAG_AUTO_CANCEL, true);
        builder.e(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.g = pi;
        nm.notify(notificationId, builder.a());
        p_2 summary = new p_2(ctx, "result_notifications");
        summary.I.icon = R.drawable.ic_notification;
        summary.z = x.a_2.getColor(ctx, R.color.notification_color);
        F_2 style = new o_2(1);
        style.b = p_2.b(safeTitle);
        style.c = p_2.b("\ud83c\udfc6 Results");
        style.d = true;
        summary.f(style);
        summary.s = "sr7v2.RESULT_NOTIFICATION";
        summary.t = true;
        summary.G = Notification.GROUP_ALERT_CHILDREN;
        summary.c(Notification.FLAG_AUTO_CANCEL, true);
        // The summary uses a fixed id, so each call replaces the previous summary rather than
        // adding another.
        nm.notify(-777002, summary.a());
    }
}
