package com.vk.extensions;

import android.widget.ImageView;

import com.vk.core.ui.themes.VKThemeHelper;

public class ImageViewExt {

    /**
     * Shows the drawable res tinted with the theme's colour attr.
     */
    public static void setTintedImage(ImageView view, int res, int attr) {
        view.setImageResource(res);
        view.setColorFilter(VKThemeHelper.getColorFromAttr(attr));
    }
}
