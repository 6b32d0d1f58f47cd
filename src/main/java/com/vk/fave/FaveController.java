package com.vk.fave;

/**
 * Faves (bookmarks). Whether the app offers them is the setting "fave.enabled" (a system
 * property), on when unset.
 */
public final class FaveController {

    private FaveController() {
    }

    public static boolean isEnabled() {
        return Boolean.parseBoolean(System.getProperty("fave.enabled", "true"));
    }
}
