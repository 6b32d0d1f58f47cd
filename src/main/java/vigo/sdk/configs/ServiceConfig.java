/*
 * Holds the backend URL and the custom-font flag in static fields. set() overwrites both, and
 * until it runs the getters return null and false.
 */
package vigo.sdk.configs;

/**
 * The service's settings, given to the SDK's start (vigo.sdk.Vigo.init).
 */
public final class ServiceConfig {
    private static String backendUrl;
    private static boolean customFont;

    private ServiceConfig() {}

    public static void set(String backendUrl, boolean customFont) {
        ServiceConfig.backendUrl = backendUrl;
        ServiceConfig.customFont = customFont;
    }

    public static String getBackendUrl() {
        return backendUrl;
    }

    public static boolean hasCustomFont() {
        return customFont;
    }
}
