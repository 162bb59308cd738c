package U2;

import java.util.Map;

/** Stand-in for Flutter's MethodCall under its shrunk name: a is the method, a(key) an argument of the map. */
public final class m_2 {
    public final String a;
    public final Map<String, ?> arguments;

    public m_2(String method, Map<String, ?> arguments) { a = method; this.arguments = arguments; }

    public final Object a(String key) { return arguments == null ? null : arguments.get(key); }
}
