/*
 * Pairs the id of the session a push belongs to with a Message whose only content is its Type.
 * Every field is final and set in the constructors, so neither object changes once built.
 */
package ru.pelraro.libverify.gcm;

import androidx.annotation.NonNull;

/** A notification the verification server pushed for one verification session. */
public final class ServerNotificationMessage {
    @NonNull public final String sessionId;
    @NonNull public final Message message;

    public ServerNotificationMessage(@NonNull String sessionId, @NonNull Message message) {
        this.sessionId = sessionId;
        this.message = message;
    }

    public static final class Message {
        public enum Type {
            MESSAGE,
            PING,
            VERIFIED,
            UNKNOWN
        }

        @NonNull public final Type type;

        public Message(@NonNull Type type) {
            this.type = type;
        }
    }
}
