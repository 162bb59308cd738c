/*
 * Checks that launching MainActivity registers exactly four channels, that each handler's type
 * equals its index in CHANNELS, and that an unknown method on any of them answers not implemented.
 */
package com.sara777.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.notification.MethodChannelHandler;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchRegistersOneChannelPerHandlerType() {
        FlutterEngine engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
        assertEquals(4, engine.handlers.size());
        for (int type = 0; type < 4; type++) {
            assertEquals(type, ((MethodChannelHandler) engine.handlers.get(MainActivity.CHANNELS[type])).type);
            assertTrue(engine.invokeMethod(MainActivity.CHANNELS[type], "noSuchMethod", null).notImplemented);
        }
    }
}
