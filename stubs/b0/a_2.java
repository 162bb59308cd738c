package b0;

import android.app.Notification;

import w.F_2;

/** Stand-in for androidx.core's NotificationCompat.DecoratedCustomViewStyle under its shrunk name. */
public class a_2 extends F_2 {
    public a_2(int kind) { }

    @Override
    public Notification.Style a() { return new Notification.DecoratedCustomViewStyle(); }
}
