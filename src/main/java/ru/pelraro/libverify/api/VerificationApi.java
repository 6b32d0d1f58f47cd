package ru.pelraro.libverify.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The library's public interface; VerificationApi2.getInstance(context) gives the real one. The
 * SMS history is grouped in dialogs, one per sender; listeners are called on the library's thread.
 */
public interface VerificationApi {
    /**
     * Up to count messages of one dialog, newest first, older than the message lastId (from the
     * newest when null). Reading a dialog marks it read.
     */
    void querySms(long dialogId, @Nullable Long lastId, @NonNull Integer count, @NonNull SmsListener listener);

    /** All dialogs, the one with the newest message first. */
    void querySmsDialogs(@NonNull SmsDialogsListener listener);

    void addSmsDialogChangedListener(@NonNull SmsDialogChangedListener listener);

    void removeSmsDialogChangedListener(@NonNull SmsDialogChangedListener listener);

    final class SmsItem {
        private final long id;
        private final String from;
        private final String text;
        private final long timestamp;

        SmsItem(long id, @NonNull String from, @NonNull String text, long timestamp) {
            this.id = id;
            this.from = from;
            this.text = text;
            this.timestamp = timestamp;
        }

        public long getId() {
            return this.id;
        }

        @NonNull
        public String getFrom() {
            return this.from;
        }

        @NonNull
        public String getText() {
            return this.text;
        }

        public long getTimestamp() {
            return this.timestamp;
        }
    }

    final class SmsDialogItem {
        private final long id;
        private final String from;
        private final String lastText;
        private final long lastTimestamp;
        private final boolean unread;

        SmsDialogItem(long id, @NonNull String from, @NonNull String lastText, long lastTimestamp, boolean unread) {
            this.id = id;
            this.from = from;
            this.lastText = lastText;
            this.lastTimestamp = lastTimestamp;
            this.unread = unread;
        }

        public long getId() {
            return this.id;
        }

        @NonNull
        public String getFrom() {
            return this.from;
        }

        @NonNull
        public String getLastText() {
            return this.lastText;
        }

        public long getLastTimestamp() {
            return this.lastTimestamp;
        }

        public boolean hasUnread() {
            return this.unread;
        }
    }

    interface SmsListener {
        void onCompleted(@NonNull List<SmsItem> list);

        void onError();
    }

    interface SmsDialogsListener {
        void onCompleted(@NonNull List<SmsDialogItem> list);

        void onError();
    }

    interface SmsDialogChangedListener {
        /** item is the dialog that changed, or null when any may have. */
        void onChanged(@Nullable SmsDialogItem item);
    }
}
