/*
 * Shows a framework biometric prompt titled with the activity's title and described by the given
 * reason, and answers the pending channel result through one AuthenticationCallback. That callback
 * handles success and prompt errors, and the Cancel button reports to the same callback.
 */
package androidx.fragment.app;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import app.notification.AuthenticationCallback;

import com.sara777.v2.MainActivity;

import T2.l_2;

/** Shows the biometric prompt with the reason and a cancel button; posted to the UI thread by MethodChannelHandler. */
public final class d_2 implements Runnable {
    public final MainActivity activity;
    public final l_2 result;
    public final String reason;
    public final int kind;

    public d_2(MainActivity activity, l_2 result, String reason, int kind) {
        this.activity = activity; this.result = result; this.reason = reason; this.kind = kind;
    }

    @Override
    public final void run() {
        // A single callback instance serves both the prompt and the Cancel listener, so every
        // outcome reaches result through one object.
        AuthenticationCallback callback = new AuthenticationCallback(activity, result);
        // Cancel calls callback.G with BIOMETRIC_ERROR_USER_CANCELED, so a tap on it is reported
        // like an error code. The prompt's callbacks run on the main executor.
        new BiometricPrompt.Builder(activity)
                .setTitle(activity.getTitle())
                .setDescription(reason)
                .setNegativeButton("Cancel", activity.getMainExecutor(),
                        (dialog, which) -> callback.G(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED))
                .build()
                .authenticate(new CancellationSignal(), activity.getMainExecutor(), callback);
    }
}
