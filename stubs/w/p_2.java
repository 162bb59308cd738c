package w;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

/** Stand-in for androidx.core's NotificationCompat.Builder under its shrunk name; builds through android.app.Notification.Builder. */
public class p_2 {
    public final Context context;
    public final String channelId;
    public final Notification I = new Notification();
    public RemoteViews B, C;
    public CharSequence e, f;
    public PendingIntent g;
    public int k, z, G;
    public String s, x;
    public boolean t, v, w;
    public F_2 style;

    public p_2(Context context, String channelId) { this.context = context; this.channelId = channelId; }

    /** Cuts text to the 5120 characters a notification keeps. */
    public static CharSequence b(CharSequence text) { return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text; }

    public final void c(int flag, boolean on) { I.flags = on ? I.flags | flag : I.flags & ~flag; }

    public final void e(Uri sound) { I.sound = sound; }

    public final void f(F_2 style) { this.style = style; }

    @SuppressWarnings("deprecation")
    public final Notification a() {
        // Of I, this stub passes on only icon, sound and flags, while androidx's builder also
        // applies fields such as when, vibrate and deleteIntent.
        Notification.Builder b = new Notification.Builder(context, channelId)
                .setSmallIcon(I.icon).setContentTitle(e).setContentText(f).setContentIntent(g).setPriority(k)
                .setGroup(s).setGroupSummary(t).setCategory(x).setColor(z).setGroupAlertBehavior(G)
                .setSound(I.sound).setCustomContentView(C).setCustomBigContentView(B);
        if (w) b.setColorized(v);
        if (style != null) b.setStyle(style.a());
        Notification n = b.build();
        n.flags |= I.flags;
        return n;
    }
}
