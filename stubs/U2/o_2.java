package U2;

/** Stand-in for Flutter's MethodChannel.Result under its shrunk name: b success, c not implemented, d error. */
public interface o_2 {
    void b(Object value);

    void c();

    void d(String code, String message, Object details);
}
