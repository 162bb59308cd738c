/*
 * Robolectric tests for the session channel (type 0), the paths channel (type 2) and the
 * biometrics channel (type 3), with AppStorage.reconcileInstallSession also called directly.
 * Install times are set on the shadow PackageInfo. The marker file in the no-backup directory
 * records the first-install time that decides whether the Flutter storage files are filtered.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;

import com.sara777.v2.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;

import T2.l_2;

@RunWith(RobolectricTestRunner.class)
public class SessionPathsBiometricsTest {
    private MainActivity activity;
    private File filesDir, flutterDir, marker;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        filesDir = activity.getFilesDir();
        flutterDir = new File(activity.getApplicationInfo().dataDir, "app_flutter");
        // After a successful prepareSession, the marker holds firstInstallTime as plain text, for
        // example "1000".
        marker = new File(activity.getNoBackupFilesDir(), "sara777-install-session-v1");
    }

    private l_2 call(int type, String method, Map<String, ?> arguments) {
        return activity.getFlutterEngine().invokeMethod(MainActivity.CHANNELS[type], method, arguments);
    }

    private void installed(long first, long last) {
        // The mutable PackageInfo is the one the package manager returns, so prepareSession sees
        // these times.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.firstInstallTime = first;
        info.lastUpdateTime = last;
    }

    /**
     * Reads back through AppStorage with a 4096-byte cap, which is enough for these small JSON
     * files.
     */
    private static String read(File file) throws IOException { return AppStorage.readFileLimited(file, 4096); }

    private void biometricsAvailable(boolean available) {
        ((ShadowBiometricManager) Shadow.extract(activity.getSystemService(BiometricManager.class))).setCanAuthenticate(available);
    }

    @Test
    public void prepareSessionKeepsOnlySettingsOnAFreshInstall() throws IOException {
        // Equal first and last install times with no marker count as a fresh install, so the files
        // are filtered.
        installed(1000L, 1000L);
        AppStorage.writeAtomically(new File(filesDir, "GetStorage.gs"), "{\"token\":\"t\",\"language\":\"hi\",\"selectedLanguage\":3,\"game_notif\":false,\"isDarkTheme\":true}");
        AppStorage.writeAtomically(new File(filesDir, "GetStorage.bak"), "{\"language\":\"en\"}");
        AppStorage.writeAtomically(new File(flutterDir, "GetStorage.gs"), "{broken");
        AppStorage.writeAtomically(new File(flutterDir, "GetStorage.bak"), "{\"selectedLanguage\":\"mr\",\"token\":\"t\",\"main_notif\":\"no\"}");
        // Per directory, .gs is used when it parses and .bak otherwise, and the filtered result is
        // written under both names. Filtering drops token, keeps string languages and Boolean
        // flags, and drops selectedLanguage 3 and main_notif "no", which have other types.
        assertEquals(true, call(0, "prepareSession", null).value);
        for (String name : new String[]{"GetStorage.gs", "GetStorage.bak"}) {
            assertEquals("{\"language\":\"hi\",\"game_notif\":false,\"isDarkTheme\":true}", read(new File(filesDir, name)));
            assertEquals("{\"selectedLanguage\":\"mr\"}", read(new File(flutterDir, name)));
        }
        assertEquals("1000", read(marker));
    }

    @Test
    public void reconcileFiltersOnlyAnUnknownOrChangedInstall() throws IOException {
        File[] dirs = {filesDir};
        File storage = new File(filesDir, "GetStorage.gs");
        String data = "{\"token\":\"t\"}";
        AppStorage.writeAtomically(storage, data);
        // With no marker but an update (1000 then 2000), nothing is filtered, and the marker is
        // still written.
        assertFalse(AppStorage.reconcileInstallSession(marker, dirs, 1000L, 2000L));
        assertEquals(data, read(storage));
        assertEquals("1000", read(marker));
        // The marker now matches firstInstallTime, so nothing is filtered.
        assertFalse(AppStorage.reconcileInstallSession(marker, dirs, 1000L, 1000L));
        assertEquals(data, read(storage));
        AppStorage.writeAtomically(marker, "999");
        // A marker of "999" differs from 1000, so the storage is reduced to "{}" and the marker is
        // rewritten.
        assertTrue(AppStorage.reconcileInstallSession(marker, dirs, 1000L, 3000L));
        assertEquals("{}", read(storage));
        assertEquals("1000", read(marker));
    }

    @Test
    public void prepareSessionRefusesBadMetadataOrUnwritableStorage() throws IOException {
        AppStorage.writeAtomically(new File(filesDir, "GetStorage.gs"), "{\"token\":\"t\"}");
        // A first-install time later than the last update is refused with an error, before any
        // marker or storage change.
        installed(2000L, 1000L);
        assertEquals("installation_storage_unavailable", call(0, "prepareSession", null).errorCode);
        assertFalse(marker.exists());
        assertEquals("{\"token\":\"t\"}", read(new File(filesDir, "GetStorage.gs")));
        installed(1000L, 1000L);
        // A directory at the marker's path cannot be written as a file, so prepareSession reports
        // the same error.
        assertTrue(marker.mkdirs());
        assertEquals("installation_storage_unavailable", call(0, "prepareSession", null).errorCode);
    }

    @Test
    public void pathsAnswerTheFilesDir() {
        assertEquals(filesDir.getAbsolutePath(), call(2, "getApplicationDocumentsDirectory", null).value);
        assertEquals(filesDir.getAbsolutePath(), call(2, "getApplicationSupportDirectory", null).value);
    }

    @Test
    public void canAuthenticateFollowsTheDevice() {
        biometricsAvailable(false);
        assertEquals(false, call(3, "canAuthenticate", null).value);
        biometricsAvailable(true);
        assertEquals(true, call(3, "canAuthenticate", null).value);
    }

    @Test
    public void authenticateAnswersTheOutcomeOfThePrompt() {
        biometricsAvailable(true);
        // The reply stays open while the prompt is shown. The outcome is only recorded after the
        // main looper runs the callback.
        l_2 reply = call(3, "authenticate", Map.of("localizedReason", "Confirm the withdrawal"));
        assertEquals("Confirm the withdrawal", ShadowBiometricPrompt.getCurrentPrompt().getDescription());
        assertFalse(reply.replied);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, reply.value);
        assertFalse(activity.authenticating);

        // With no arguments, the default reason "Scan your fingerprint to verify" is used.
        reply = call(3, "authenticate", null);
        assertEquals("Scan your fingerprint to verify", ShadowBiometricPrompt.getCurrentPrompt().getDescription());
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, reply.value);

        reply = call(3, "authenticate", null);
        // The shadow offers no call to press Cancel, so the test reads the prompt's private
        // negative-button listener and clicks it. The reply is false without idling the looper.
        Object cancel = ReflectionHelpers.getField(ShadowBiometricPrompt.getCurrentPrompt(), "mNegativeButtonInfo");
        ((DialogInterface.OnClickListener) ReflectionHelpers.getField(cancel, "listener")).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(false, reply.value);
        assertFalse(activity.authenticating);
    }

    @Test
    public void authenticateRefusesAtOnce() {
        biometricsAvailable(false);
        // When biometrics are unavailable, the reply is false at once and no prompt is shown.
        assertEquals(false, call(3, "authenticate", null).value);
        biometricsAvailable(true);
        l_2 open = call(3, "authenticate", null);
        // A second call while a prompt is open is refused at once, and the first reply stays
        // pending.
        assertEquals(false, call(3, "authenticate", null).value);
        assertFalse(open.replied);
        ShadowBiometricPrompt.cancelCurrentSession();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, open.value);
        activity.finish();
        // Once the activity is finishing, authenticate is refused at once.
        assertEquals(false, call(3, "authenticate", null).value);
        assertFalse(activity.authenticating);
    }
}
