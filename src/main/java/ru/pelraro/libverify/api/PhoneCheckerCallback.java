/*
 * Phone-checker listener that turns its three callbacks into log lines plus work on the API. A
 * start sends an analytics event to every tracker listener, a request failure goes to the API's
 * own onServerFailure, and a server error response goes to the tracker.
 */
package ru.pelraro.libverify.api;

import androidx.annotation.NonNull;

import ru.pelraro.libverify.analytics.AnalyticsEvent;
import ru.pelraro.libverify.analytics.AnalyticsListener;
import ru.pelraro.libverify.requests.ClientApiRequest;
import ru.pelraro.libverify.requests.response.ClientApiResponseBase;
import ru.pelraro.libverify.utils.Logger;

final class PhoneCheckerCallback implements PhoneCheckerListener {
    PhoneCheckerCallback(@NonNull VerificationApi2 verificationApi) {
        this.verificationApi = verificationApi;
    }

    @Override
    public final void onCheckerStarted() {
        Logger.debug("VerificationApi", "phone checker started new session");
        // Each registered listener gets the same event. With no listeners, nothing is reported
        // beyond the log line.
        for (AnalyticsListener listener : this.verificationApi.tracker.listeners) {
            listener.onEvent(AnalyticsEvent.PhoneChecker_New_Check_Started);
        }
    }

    @Override
    public final void onServerFailure(@NonNull ClientApiRequest clientApiRequest, @NonNull Throwable throwable) {
        Logger.error("VerificationApi", throwable, "phone checker received server failure in api %s", clientApiRequest.getApiName());
        // Logging happens first, then the failure is handed on with the same request and
        // throwable.
        this.verificationApi.onServerFailure(clientApiRequest, throwable);
    }

    @Override
    public final void onServerError(@NonNull ClientApiResponseBase clientApiResponseBase) {
        // The API name is read from the response's owning request, because this callback receives
        // no request argument.
        Logger.error("VerificationApi", "phone checker received server error in api %s", clientApiResponseBase.getOwner().getApiName());
        this.verificationApi.tracker.onServerError(clientApiResponseBase);
    }

    @NonNull
    final VerificationApi2 verificationApi;
}
