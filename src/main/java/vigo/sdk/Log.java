package vigo.sdk;

/**
 * The SDK's log: messages go to android.util.Log; with arguments the message is a format.
 */
final class Log {
    private Log() {}

    static void d(String tag, String message, Object... args) {
        android.util.Log.d(tag, args.length == 0 ? message : String.format(message, args));
    }

    static void w(String tag, String message, Object... args) {
        android.util.Log.w(tag, args.length == 0 ? message : String.format(message, args));
    }
}
