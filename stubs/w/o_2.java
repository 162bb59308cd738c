package w;

import android.app.Notification;

/** Stand-in for androidx.core's NotificationCompat.BigTextStyle (kind 0, text f) and InboxStyle (kind 1) under their shrunk name. */
public class o_2 extends F_2 {
    public final int kind;
    public CharSequence f;

    public o_2(int kind) { this.kind = kind; }

    @Override
    public Notification.Style a() {
        if (kind == 0) {
            Notification.BigTextStyle style = new Notification.BigTextStyle().bigText(f).setBigContentTitle(b);
            return d ? style.setSummaryText(c) : style;
        }
        Notification.InboxStyle style = new Notification.InboxStyle().setBigContentTitle(b);
        return d ? style.setSummaryText(c) : style;
    }
}
