package com.vk.core.ui.tracking;

import android.util.Log;

import com.vk.stat.scheme.SchemeStat;

/**
 * The screen the user sees, as the statistics name it: each screen fills one in when it is shown,
 * and the last one shown is the current screen.
 */
public class UiTrackingScreen {

    private static UiTrackingScreen current;

    private SchemeStat.EventScreen screen;

    public void setScreen(SchemeStat.EventScreen screen) {
        this.screen = screen;
    }

    public SchemeStat.EventScreen getScreen() {
        return screen;
    }

    public static void shown(UiTrackingScreen screen) {
        current = screen;
        Log.i("UiTracking", "screen " + screen.screen);
    }

    public static UiTrackingScreen getCurrent() {
        return current;
    }
}
