package U2;

/** Stand-in for Flutter's MethodChannel.MethodCallHandler under its shrunk name. */
public interface n_2 {
    void onMethodCall(m_2 call, o_2 result);
}
