package T2;

import U2.o_2;

/** Stand-in for the Flutter engine's reply under its shrunk name; keeps the one reply the Dart side would receive. */
public final class l_2 implements o_2 {
    public boolean replied, notImplemented;
    public Object value;
    public String errorCode;

    @Override
    public void b(Object value) { this.value = value; replied = true; }

    @Override
    public void c() { notImplemented = replied = true; }

    @Override
    public void d(String code, String message, Object details) { errorCode = code; replied = true; }

    @Override
    public String toString() { return !replied ? "(no reply yet)" : notImplemented ? "not implemented" : errorCode != null ? "error " + errorCode : String.valueOf(value); }
}
