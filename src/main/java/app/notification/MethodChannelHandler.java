/*
 * Routes calls by the type fixed at construction, matching call.a against method names. Type 0
 * prepares install storage, type 1 saves notification flags or shows a result notification, and
 * type 2 returns the files directory. Any other type handles biometric availability and prompts.
 * Unmatched names go to result.c.
 */
package app.notification;

import T2.l_2;

import U2.m_2;
import U2.n_2;
import U2.o_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;

import com.sara777.v2.MainActivity;

import java.util.HashMap;

public final class MethodChannelHandler implements n_2 {
    public final MainActivity activity;
    public final int type;

    @Override
    public final void onMethodCall(m_2 call, o_2 result) {
        switch (type) {
            case 0:
                if (!"prepareSession".equals(call.a)) { result.c(); break; }
                try {
                    AppStorage.prepareInstallSession(activity);
                    result.b(true);
                } catch (Exception e) {
                    // Any failure, including missing package info or an invalid install time,
                    // becomes this one error code; the exception detail is not passed on.
                    result.d("installation_storage_unavailable", "Could not prepare app data.", null);
                }
                break;
            case 1:
                if ("setNotificationPreferences".equals(call.a)) {
                    HashMap<String, Boolean> values = new HashMap<String, Boolean>();
                    for (int i = 0; i < 4; i++) {
                        String key = AppStorage.notificationKeys[i]; Object value = call.a(key);
                        // All four values are checked before anything is written, so a call with
                        // one missing or non-boolean flag changes nothing.
                        if (!(value instanceof Boolean)) { result.d("invalid_preferences", "Notification flags must be boolean.", null); return; }
                        values.put(key, (Boolean) value);
                    }
                    SharedPreferences.Editor editor = activity.getSharedPreferences("sara777_notification_preferences", Context.MODE_PRIVATE).edit();
                    for (String key : AppStorage.notificationKeys) editor.putBoolean(key, values.get(key));
                    // commit writes synchronously and reports success. Setting initialized makes
                    // AppStorage.isNotificationEnabled read these values instead of the legacy
                    // files.
                    if (editor.putBoolean("initialized", true).commit()) result.b(true);
                    else result.d("storage_unavailable", "Could not save notification preferences.", null);
                } else if ("showResultNotification".equals(call.a)) {
                    ResultNotifier.showResultNotification(activity, MainActivity.stringOrDefault(call.a("title"), "Lucky Board"),
                            MainActivity.stringOrDefault(call.a("gameName"), ""), MainActivity.stringOrDefault(call.a("result"), ""),
                            MainActivity.stringOrDefault(call.a("resultTime"), ""), MainActivity.stringOrDefault(call.a("type"), "")); result.b(true);
                } else result.c(); break;
            case 2:
                String method = call.a;
                // Both directory queries return the same app files directory.
                if ("getApplicationDocumentsDirectory".equals(method) || "getApplicationSupportDirectory".equals(method)) result.b(activity.getFilesDir().getAbsolutePath());
                else result.c(); break;
            default:
                if ("canAuthenticate".equals(call.a)) {
                    result.b(new I2.b_2(new O1.a_2(activity, 3)).z(BiometricManager.Authenticators.BIOMETRIC_WEAK) == 0);
                } else if ("authenticate".equals(call.a)) {
                    String reason = MainActivity.stringOrDefault(call.a("localizedReason"), "Scan your fingerprint to verify");
                    // Answers false while activity.authenticating is set, while the activity is
                    // finishing, or when the same availability check as canAuthenticate is
                    // non-zero.
                    if (activity.authenticating || activity.isFinishing() || new I2.b_2(new O1.a_2(activity, 3)).z(BiometricManager.Authenticators.BIOMETRIC_WEAK) != 0) { result.b(false); return; }
                    // The flag is set before the prompt is posted to the UI thread, so a second
                    // call arriving in the meantime is refused.
                    activity.authenticating = true; activity.runOnUiThread(new androidx.fragment.app.d_2(activity, (l_2) result, reason, 6));
                } else result.c();
                break;
        }
    }
    public MethodChannelHandler(MainActivity activity, int type) { this.type = type; this.activity = activity; }
}
