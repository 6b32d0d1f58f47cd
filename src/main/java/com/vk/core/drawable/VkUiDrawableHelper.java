package com.vk.core.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.vk.core.ui.themes.VKThemeHelper;
import com.dalsaza.lite.R;

import me.grishka.appkit.utils.V;

/**
 * Backgrounds of the app's form controls.
 */
public final class VkUiDrawableHelper {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * A control's background: filled with color, focusedColor while focused and pressedColor
         * while pressed, with an inner stroke of strokeColor.
         */
        public Drawable createBackground(Context context, int color, int focusedColor, int strokeColor, int pressedColor) {
            int stroke = Math.max(1, V.dp(0.5f));
            int radius = V.dp(8);
            StateListDrawable d = new StateListDrawable();
            d.addState(new int[]{android.R.attr.state_pressed}, new InnerStrokeDrawable(pressedColor, strokeColor, stroke, radius));
            d.addState(new int[]{android.R.attr.state_focused}, new InnerStrokeDrawable(focusedColor, strokeColor, stroke, radius));
            d.addState(new int[0], new InnerStrokeDrawable(color, strokeColor, stroke, radius));
            return d;
        }

        /**
         * The background of a drop-down list: the content colour with a separator-coloured edge.
         */
        public InnerStrokeDrawable createPopupBackground() {
            return new InnerStrokeDrawable(VKThemeHelper.getColorFromAttr(R.attr.background_content),
                    VKThemeHelper.getColorFromAttr(R.attr.separator), Math.max(1, V.dp(0.5f)), V.dp(8));
        }
    }
}
