package com.vk.core.ui.themes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.vk.core.drawable.RecoloredDrawable;

/**
 * Resolves the app theme's attributes. init() is called from the app's start with the
 * application context, and gives it the theme the manifest names.
 */
public final class VKThemeHelper {

    private static Context context;

    private VKThemeHelper() {
    }

    public static void init(Context appContext) {
        // An application context has the platform's default theme, not the manifest's.
        appContext.setTheme(appContext.getApplicationInfo().theme);
        context = appContext;
    }

    /**
     * The color the theme gives the attribute attr (a color value or a color resource).
     */
    public static int getColorFromAttr(int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    /**
     * The drawable resource res, resolved with the app theme.
     */
    public static Drawable themedDrawable(int res) {
        return context.getDrawable(res);
    }

    /**
     * The drawable resource res filled with the color the theme gives the attribute attr.
     */
    public static RecoloredDrawable recoloredDrawable(int res, int attr) {
        return new RecoloredDrawable(themedDrawable(res), getColorFromAttr(attr));
    }
}
