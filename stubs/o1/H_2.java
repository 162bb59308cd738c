package o1;

import android.hardware.biometrics.BiometricPrompt;

/** Stand-in for androidx.biometric's BiometricPrompt.AuthenticationCallback under its shrunk name, joined to the framework's: G(code) on error or cancel, H() on success. */
public abstract class H_2 extends BiometricPrompt.AuthenticationCallback {
    public H_2(int kind) { }

    public abstract void G(int code);

    public abstract void H();

    @Override
    public void onAuthenticationError(int code, CharSequence message) { G(code); }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) { H(); }
}
