package com.vk.emoji;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import me.grishka.appkit.utils.V;

/**
 * Shows emoji in text as the app's emoji images (a plain round placeholder each).
 */
public class Emoji {

    private static final Emoji INSTANCE = new Emoji();

    public static Emoji instance() {
        return INSTANCE;
    }

    /**
     * Puts an image span over each emoji of the text that has none yet; the text stays as it is.
     */
    public void replaceEmoji(Editable text) {
        for (int i = 0; i < text.length(); ) {
            int c = Character.codePointAt(text, i);
            int end = i + Character.charCount(c);
            if (isEmoji(c) && text.getSpans(i, end, ImageSpan.class).length == 0) {
                ShapeDrawable image = new ShapeDrawable(new OvalShape());
                image.getPaint().setColor(0xFFFFC83D);
                image.setBounds(0, 0, V.dp(18), V.dp(18));
                text.setSpan(new ImageSpan(image), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = end;
        }
    }

    private static boolean isEmoji(int c) {
        return c >= 0x1F300 && c <= 0x1FAFF || c >= 0x2600 && c <= 0x27BF;
    }
}
