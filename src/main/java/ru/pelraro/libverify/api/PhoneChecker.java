/*
 * Runs a phone-number validity check against the verification server and routes the outcome. check
 * first reports the start to its PhoneCheckerListener, then sends a phoneinfo request through
 * VerificationApi2. On an answer it either gives the result to the caller's listener or reports
 * the server error; a request with no answer is reported as a failure.
 */
package ru.pelraro.libverify.api;

import androidx.annotation.NonNull;

import ru.pelraro.libverify.requests.ClientApiRequest;
import ru.pelraro.libverify.requests.response.ClientApiResponseBase;

/** Asks the verification server whether a phone number is valid; used on the library's thread. */
final class PhoneChecker {
    private final VerificationApi2 api;
    private final PhoneCheckerListener listener;

    PhoneChecker(@NonNull VerificationApi2 api, @NonNull PhoneCheckerListener listener) {
        this.api = api;
        this.listener = listener;
    }

    void check(@NonNull final String phone, @NonNull final VerificationApi2.PhoneCheckListener resultListener) {
        this.listener.onCheckerStarted();
        // The request carries the phone and this installation's id; getId creates and commits that
        // id on first use.
        final ClientApiRequest request = new ClientApiRequest("phoneinfo", "phone", phone, "application_id", this.api.instanceData.getId());
        this.api.sendRequest(request, new VerificationApi2.ResponseListener() {
            @Override
            public void onResponse(@NonNull ClientApiResponseBase response) {
                // Only an OK status yields a result, and otherwise resultListener is never called;
                // a missing valid field reads as false.
                if ("OK".equals(response.getStatus())) {
                    resultListener.onCompleted(phone, response.getJson().optBoolean("valid"));
                } else {
                    PhoneChecker.this.listener.onServerError(response);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
                PhoneChecker.this.listener.onServerFailure(request, throwable);
            }
        });
    }
}
