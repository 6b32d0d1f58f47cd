/*
 * Callback an app implements to receive the library's analytics events, either alone or with
 * string parameters by name.
 */
package ru.pelraro.libverify.analytics;

import androidx.annotation.NonNull;

import java.util.Map;

/** Receives the library's analytics events. */
public interface AnalyticsListener {
    void onEvent(@NonNull AnalyticsEvent event);

    void onEvent(@NonNull AnalyticsEvent event, @NonNull Map<String, String> params);
}
