package com.vk.navigation;

/**
 * An activity that hands its results to registered ActivityResulters.
 */
public interface ResulterProvider {

    void registerActivityResulter(ActivityResulter resulter);

    void unregisterActivityResulter(ActivityResulter resulter);
}
