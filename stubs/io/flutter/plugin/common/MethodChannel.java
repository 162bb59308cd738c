package io.flutter.plugin.common;

import io.flutter.embedding.engine.FlutterEngine;

import U2.n_2;

/** Stand-in for Flutter's MethodChannel (the Flutter host is served by no registry here): registers a handler under its name on the engine. */
public final class MethodChannel {
    public final FlutterEngine engine;
    public final String name;

    public MethodChannel(FlutterEngine engine, String name) { this.engine = engine; this.name = name; }

    public void setMethodCallHandler(n_2 handler) { engine.handlers.put(name, handler); }
}
