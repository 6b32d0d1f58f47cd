/*
 * Runnable that starts a verification service and then reports a Verification_Started analytics
 * event, tagged with the service's name, to each tracker listener.
 */
package ru.pelraro.libverify.api;

import androidx.annotation.NonNull;

import ru.pelraro.libverify.analytics.AnalyticsEvent;
import ru.pelraro.libverify.analytics.AnalyticsListener;
import ru.pelraro.libverify.analytics.AnalyticsTracker;

final class VerificationStartedTask implements Runnable {
    VerificationStartedTask(@NonNull VerificationApi2 verificationApi, @NonNull VerificationService verificationService) {
        this.verificationApi = verificationApi;
        this.service = verificationService;
    }

    @Override
    public final void run() {
        // The service is started before anything is reported, so the event follows the start. If
        // start throws, no event is sent.
        this.service.start();
        AnalyticsTracker tracker = this.verificationApi.tracker;
        VerificationService service = this.service;
        if (service != null) {
            for (AnalyticsListener listener : tracker.listeners) {
                // A new params map is built for each listener, holding only the ServiceName key.
                listener.onEvent(AnalyticsEvent.Verification_Started,
                        new AnalyticsTracker.ParamsBuilder().put("ServiceName", service.getServiceName()).params);
            }
        }
    }

    @NonNull
    final VerificationService service;
    @NonNull final VerificationApi2 verificationApi;
}
