package x;

import android.content.Context;

/** Stand-in for androidx.core's ContextCompat under its shrunk name. */
public final class a_2 {
    public static int getColor(Context context, int id) { return context.getColor(id); }
}
