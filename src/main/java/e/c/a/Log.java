package e.c.a;

/**
 * The bundled libraries' logger: writes to the platform log.
 */
public final class Log {
    private Log() {
    }

    public static void a(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
