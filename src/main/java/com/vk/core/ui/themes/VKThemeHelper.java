package com.vk.core.ui.themes;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/**
 * Resolves the app theme's attributes. init() is called from the app's start with the
 * application context; the theme is the one the manifest names for the application (the
 * application context itself does not carry it).
 */
public final class VKThemeHelper {

    private static Context context;

    private VKThemeHelper() {
    }

    public static void init(Context appContext) {
        context = new ContextThemeWrapper(appContext, appContext.getApplicationInfo().theme);
    }

    /**
     * The color the theme gives the attribute attr (a color value or a color resource).
     */
    public static int getColorFromAttr(int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }
}
