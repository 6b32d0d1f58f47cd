/*
 * Thin wrappers over android.util.Log: debug and error format their message first, while log and
 * logError pass it unchanged.
 */
package ru.pelraro.libverify.utils;

import android.util.Log;

import java.util.Locale;

/** The library's log, written to the platform log; messages with arguments are String.format patterns. */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String format, Object... args) {
        // Locale.US keeps numbers formatted the same on every device. Format runs even without
        // arguments, so a literal % must be written %%.
        Log.d(tag, String.format(Locale.US, format, args));
    }

    public static void error(String tag, Throwable throwable, String format, Object... args) {
        Log.e(tag, String.format(Locale.US, format, args), throwable);
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, String.format(Locale.US, format, args));
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
