package w;

import android.app.Notification;

/** Stand-in for androidx.core's NotificationCompat.Style under its shrunk name: b big content title, c summary text, d summary text set. */
public abstract class F_2 {
    public CharSequence b, c;
    public boolean d;

    /** The framework style that p_2.a() applies. */
    public abstract Notification.Style a();
}
