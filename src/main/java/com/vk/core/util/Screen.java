package com.vk.core.util;

import android.content.Context;

public class Screen {

    /**
     * Whether the device is a tablet (smallest width 600dp or more).
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
