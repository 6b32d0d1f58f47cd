package ru.pelraro.libverify.notifications;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

public final class NotificationUtils {
    private static final int[] SENDER_COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFF4511E, 0xFF00897B};

    private NotificationUtils() {
    }

    /** One of a few dark colours, always the same for the same sender. */
    public static int getSenderColor(@NonNull String from) {
        return SENDER_COLORS[(from.hashCode() & Integer.MAX_VALUE) % SENDER_COLORS.length];
    }

    public static void setBackground(@NonNull View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
