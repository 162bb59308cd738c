package O1;

import android.content.Context;

/** Stand-in for the shrunk androidx.biometric holder that hands the context to BiometricManager. */
public final class a_2 {
    public final Context a;

    public a_2(Context context, int kind) { a = context; }
}
