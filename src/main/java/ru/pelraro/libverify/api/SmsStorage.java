/*
 * Keeps received SMS in memory, grouped by sender. add appends a message to its sender's dialog
 * and flags the dialog unread. getDialogs lists the dialogs by most recent message, and getSms
 * pages backwards through one dialog and marks it read. Message ids come from one counter shared
 * by all dialogs, so they order messages across dialogs.
 */
package ru.pelraro.libverify.api;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/** The SMS history, one dialog per sender; used on the library's thread only. */
final class SmsStorage {
    /**
     * Keyed by sender; a dialog's id is its position in first-seen order, starting at 1.
     */
    private final LinkedHashMap<String, Dialog> dialogs = new LinkedHashMap<>();
    /**
     * Last id handed out; the pre-increment makes the first message id 1.
     */
    private long lastSmsId;

    /** Adds an incoming SMS to its sender's dialog, now unread, and returns that dialog. */
    @NonNull
    VerificationApi.SmsDialogItem add(@NonNull String from, @NonNull String text, long timestamp) {
        Dialog dialog = this.dialogs.get(from);
        if (dialog == null) {
            // size + 1 stays unique because dialogs are never removed.
            dialog = new Dialog(this.dialogs.size() + 1, from);
            this.dialogs.put(from, dialog);
        }
        dialog.items.add(new VerificationApi.SmsItem(++this.lastSmsId, from, text, timestamp));
        dialog.unread = true;
        return dialog.toItem();
    }

    @NonNull
    List<VerificationApi.SmsDialogItem> getDialogs() {
        ArrayList<Dialog> byLastSms = new ArrayList<>(this.dialogs.values());
        // Largest last-message id first; last() cannot fail here, since a dialog is only created
        // in add together with its first message.
        Collections.sort(byLastSms, (a, b) -> Long.compare(b.last().getId(), a.last().getId()));
        ArrayList<VerificationApi.SmsDialogItem> list = new ArrayList<>();
        for (Dialog dialog : byLastSms) {
            list.add(dialog.toItem());
        }
        return list;
    }

    /** See VerificationApi.querySms. */
    @NonNull
    List<VerificationApi.SmsItem> getSms(long dialogId, Long lastId, int count) {
        ArrayList<VerificationApi.SmsItem> list = new ArrayList<>();
        for (Dialog dialog : this.dialogs.values()) {
            if (dialog.id == dialogId) {
                // The matching dialog is marked read even when nothing is returned.
                dialog.unread = false;
                // Walks from the newest item back, skipping items not older than lastId. With ids
                // 2, 4, 6, 8, lastId 7 and count 2, it skips 8 and returns 6, then 4.
                for (int i = dialog.items.size() - 1; i >= 0 && list.size() < count; i--) {
                    VerificationApi.SmsItem item = dialog.items.get(i);
                    if (lastId == null || item.getId() < lastId) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    private static final class Dialog {
        final long id;
        final String from;
        final ArrayList<VerificationApi.SmsItem> items = new ArrayList<>();
        boolean unread;

        Dialog(long id, String from) {
            this.id = id;
            this.from = from;
        }

        VerificationApi.SmsItem last() {
            return this.items.get(this.items.size() - 1);
        }

        VerificationApi.SmsDialogItem toItem() {
            return new VerificationApi.SmsDialogItem(this.id, this.from, last().getText(), last().getTimestamp(), this.unread);
        }
    }
}
