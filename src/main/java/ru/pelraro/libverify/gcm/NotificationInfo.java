/*
 * Holds only the State enum, COMPLETED or UNKNOWN, for notifications.
 */
package ru.pelraro.libverify.gcm;

public final class NotificationInfo {
    public enum State {
        COMPLETED,
        UNKNOWN
    }
}
