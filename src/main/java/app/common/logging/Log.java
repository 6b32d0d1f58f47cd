package app.common.logging;

/**
 * The app's logger: writes to the platform log.
 */
public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
