package com.sara777.v2;

import app.notification.MethodChannelHandler;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/** The launcher activity; registers one channel per MethodChannelHandler type. */
public class MainActivity extends FlutterActivity {
    /** Channel names by handler type: 0 session, 1 notifications, 2 paths, 3 biometrics. */
    public static final String[] CHANNELS = {
            "com.sara777.v2/session", "com.sara777.v2/notifications", "com.sara777.v2/paths", "com.sara777.v2/biometrics"};
    /** Set while a biometric prompt is open; cleared by AuthenticationCallback. */
    public boolean authenticating;

    public static String stringOrDefault(Object value, String fallback) { return value instanceof String ? (String) value : fallback; }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        for (int type = 0; type < CHANNELS.length; type++) {
            new MethodChannel(flutterEngine, CHANNELS[type]).setMethodCallHandler(new MethodChannelHandler(this, type));
        }
    }
}
