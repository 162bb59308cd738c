package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

import T2.l_2;
import U2.m_2;
import U2.n_2;

/** Stand-in for Flutter's engine (the Flutter host is served by no registry here): holds the channels and lets a caller play the Dart side. */
public final class FlutterEngine {
    public final Map<String, n_2> handlers = new HashMap<>();

    /** Invokes a method on the named channel; the reply may arrive later, as with authenticate. */
    public l_2 invokeMethod(String channel, String method, Map<String, ?> arguments) {
        l_2 reply = new l_2();
        n_2 handler = handlers.get(channel);
        if (handler == null) reply.c();
        else handler.onMethodCall(new m_2(method, arguments), reply);
        return reply;
    }
}
