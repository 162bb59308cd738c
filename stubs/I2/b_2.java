package I2;

import android.hardware.biometrics.BiometricManager;

import O1.a_2;

/** Stand-in for androidx.biometric's BiometricManager under its shrunk name; asks the framework's BiometricManager. */
public final class b_2 {
    public final a_2 holder;

    public b_2(a_2 holder) { this.holder = holder; }

    /** canAuthenticate(authenticators): 0 when available. */
    public final int z(int authenticators) { return holder.a.getSystemService(BiometricManager.class).canAuthenticate(authenticators); }
}
