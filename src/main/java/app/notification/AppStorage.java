/*
 * Decides whether a notification type may be shown, and resets app preference files to a known
 * state after install. Notification flags come from private SharedPreferences once they are marked
 * initialized, and before that from legacy GetStorage.gs JSON files. Install reconciliation
 * compares a marker in the no-backup directory with the package's firstInstallTime. On a mismatch,
 * it rewrites GetStorage.gs and GetStorage.bak in each storage directory, keeping only language,
 * theme and notification entries. Marker and storage files are read and written through
 * AtomicFile, so a leftover .bak copy counts as the file.
 */
package app.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AtomicFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppStorage {
    /**
     * Fixed order of the four flags; MethodChannelHandler indexes 0 to 3 into it, and main_notif
     * gates the other three.
     */
    public static final String[] notificationKeys = {"main_notif", "game_notif", "starline_notif", "jackpot_notif"};
    public static boolean isNotificationEnabled(Context ctx, String type) {
        SharedPreferences prefs = ctx.getSharedPreferences("sara777_notification_preferences", Context.MODE_PRIVATE);
        HashMap<String, Boolean> flags = new HashMap<String, Boolean>();
        // Once a save has set initialized, only preferences are read and a missing key counts as
        // enabled; legacy files are no longer consulted.
        if (prefs.getBoolean("initialized", false)) {
            for (String key : notificationKeys) flags.put(key, prefs.getBoolean(key, true));
        } else {
            loadLegacyPreferences(new File(ctx.getFilesDir(), "GetStorage.gs"), flags);
            if (flags.isEmpty()) loadLegacyPreferences(new File(ctx.getApplicationInfo().dataDir, "app_flutter/GetStorage.gs"), flags);
        }
        // Only an explicit false disables, and a missing flag counts as enabled. Example: type "
        // Starline " becomes "starline", so with main_notif true and starline_notif false the
        // result is false, while an unknown type such as "promo" returns true.
        if (Boolean.FALSE.equals(flags.get("main_notif"))) return false;
        String t = type == null ? "" : type.trim().toLowerCase(Locale.US);
        if ("game".equals(t) || "main_game".equals(t)) return !Boolean.FALSE.equals(flags.get("game_notif"));
        if ("starline".equals(t)) return !Boolean.FALSE.equals(flags.get("starline_notif"));
        if ("jackpot".equals(t)) return !Boolean.FALSE.equals(flags.get("jackpot_notif"));
        return true;
    }
    /**
     * AtomicFile keeps its backup at the path plus .bak and restores from it on read, so either
     * file means readable content.
     */
    public static boolean fileExistsOrBackup(File f) { return f.exists() || new File(f.getPath() + ".bak").exists(); }
    public static synchronized void prepareInstallSession(Context context)
            throws PackageManager.NameNotFoundException, IOException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        reconcileInstallSession(
                new File(context.getNoBackupFilesDir(), "sara777-install-session-v1"),
                new File[]{context.getFilesDir(), new File(context.getApplicationInfo().dataDir, "app_flutter")},
                info.firstInstallTime,
                info.lastUpdateTime);
    }

    public static synchronized boolean reconcileInstallSession(
            File markerFile, File[] storageDirectories, long firstInstallTime, long lastUpdateTime) throws IOException {
        Long installedSession = null;
        if (fileExistsOrBackup(markerFile)) {
            // Content over 128 bytes reads as empty, which fails to parse. An unparsable marker
            // becomes -1, which never equals a valid firstInstallTime, so storage is filtered.
            String raw = readFileLimited(markerFile, 128);
            try {
                installedSession = Long.valueOf(raw.trim());
            } catch (NumberFormatException e) {
                installedSession = -1L;
            }
        }

        // Checked after reading the marker but before any file is written, so bad metadata leaves
        // everything untouched.
        if (firstInstallTime <= 0L || lastUpdateTime < firstInstallTime) {
            throw new IllegalArgumentException("Installation metadata unavailable");
        }
        // With a marker, filter when it differs from firstInstallTime; without one, filter only
        // when the first install and last update times are equal. Example: no marker with both
        // times 1000 filters, while times 1000 and 2000 do not filter, though the marker is still
        // written.
        boolean storageFiltered = !(installedSession != null
                ? installedSession.longValue() == firstInstallTime
                : firstInstallTime != lastUpdateTime);

        // Unknown or changed installation: keep only language, theme and notification settings.
        if (storageFiltered) {
            for (File directory : storageDirectories) filterStorageFile(directory);
        }
        // Written after filtering, so an IOException during filtering leaves the marker unchanged
        // and the next call filters again; once written, calls for the same install return false.
        if (installedSession == null || installedSession.longValue() != firstInstallTime) {
            writeAtomically(markerFile, Long.toString(firstInstallTime));
        }
        return storageFiltered;
    }

    public static String readFileLimited(File f, int max) throws IOException {
        AtomicFile file = new AtomicFile(f);
        try (FileInputStream in = file.openRead(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] b = new byte[4096];
            int r;
            while ((r = in.read(b)) != -1) {
                // Oversized content yields an empty string instead of an error. Example: with max
                // 128, a 200-byte file returns "".
                if (out.size() + r > max) return "";
                out.write(b, 0, r);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
    public static void loadLegacyPreferences(File f, HashMap<String, Boolean> flags) {
        // Files over 2 MiB are skipped. Any read or JSON error is swallowed, so the caller gets no
        // flags and treats every type as enabled.
        if (!f.isFile() || f.length() > 2L * 1024L * 1024L) return;
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] bytes = new byte[(int) f.length()];
            int read = 0;
            while (read < bytes.length) {
                int count = in.read(bytes, read, bytes.length - read);
                if (count <= 0) break;
                read += count;
            }
            JSONObject json = new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
            for (String key : notificationKeys) {
                Object value = json.opt(key);
                if (value instanceof Boolean) flags.put(key, (Boolean) value);
            }
        } catch (Exception ignored) {
        }
    }
    public static void filterStorageFile(File directory) throws IOException {
        File storage = new File(directory, "GetStorage.gs");
        File backup = new File(directory, "GetStorage.bak");
        if (!fileExistsOrBackup(storage) && !fileExistsOrBackup(backup)) return;
        JSONObject source = null;
        if (fileExistsOrBackup(storage)) {
            String raw = readFileLimited(storage, 4 * 1024 * 1024);
            // Oversized or corrupt content fails to parse and leaves source null, so
            // GetStorage.bak is tried next, with an empty object as the last resort.
            try { source = new JSONObject(raw); } catch (JSONException ignored) {}
        }
        if (source == null && fileExistsOrBackup(backup)) {
            String raw = readFileLimited(backup, 4 * 1024 * 1024);
            try { source = new JSONObject(raw); } catch (JSONException ignored) {}
        }
        if (source == null) source = new JSONObject();
        JSONObject filtered = new JSONObject();
        try {
            // Only string language values and boolean flag and theme values survive; anything
            // else, including wrongly typed values, is dropped.
            for (String key : Arrays.asList("language", "selectedLanguage")) {
                Object value = source.opt(key);
                if (value instanceof String) filtered.put(key, value);
            }
            for (String key : Arrays.asList(
                    "main_notif", "game_notif", "starline_notif", "jackpot_notif", "isDarkTheme")) {
                Object value = source.opt(key);
                if (value instanceof Boolean) filtered.put(key, value);
            }
        } catch (JSONException e) {
            throw new IOException("Could not prepare local preferences", e);
        }
        String content = filtered.toString();
        writeAtomically(storage, content);
        writeAtomically(backup, content);
    }
    public static void writeAtomically(File file, String content) throws IOException {
        AtomicFile f = new AtomicFile(file);
        FileOutputStream out = f.startWrite();
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            // On a write error, failWrite discards the partial file and keeps the previous content
            // before the exception is rethrown.
            f.finishWrite(out);
        } catch (IOException e) { f.failWrite(out); throw e; }
        // Read the file back to confirm the content was stored.
        if (!content.equals(readFileLimited(file, 4 * 1024 * 1024))) {
            throw new IOException("Local preferences could not be saved");
        }
    }
}
