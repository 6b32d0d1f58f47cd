/*
 * Builds a "verify" request carrying the service name, the phone number and the api's instance id,
 * and sends it through the shared VerificationApi2, which gets every outcome back. An OK status is
 * only logged, with the session id the server returns. Any other status goes to the api's tracker.
 * A transport failure goes to the api together with the request that failed.
 */
package ru.pelraro.libverify.api;

import androidx.annotation.NonNull;

import ru.pelraro.libverify.requests.ClientApiRequest;
import ru.pelraro.libverify.requests.response.ClientApiResponseBase;
import ru.pelraro.libverify.utils.Logger;

/** A verification the library runs: start() asks the server to send a code to the phone. */
final class VerificationSession implements VerificationService {
    private final VerificationApi2 api;
    private final String serviceName;
    private final String phoneNumber;

    VerificationSession(@NonNull VerificationApi2 api, @NonNull String serviceName, @NonNull String phoneNumber) {
        this.api = api;
        this.serviceName = serviceName;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void start() {
        // Parameters are name, value pairs, so newCall appends them to the endpoint as
        // verify?service=…&phone=…&application_id=…, with each value URI-encoded.
        final ClientApiRequest request = new ClientApiRequest("verify", "service", this.serviceName, "phone", this.phoneNumber, "application_id", this.api.instanceData.getId());
        this.api.sendRequest(request, new VerificationApi2.ResponseListener() {
            @Override
            public void onResponse(@NonNull ClientApiResponseBase response) {
                if ("OK".equals(response.getStatus())) {
                    Logger.debug("VerificationApi", "session %s started", response.getJson().optString("session_id"));
                } else {
                    VerificationSession.this.api.tracker.onServerError(response);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
                VerificationSession.this.api.onServerFailure(request, throwable);
            }
        });
    }

    @NonNull
    @Override
    public String getServiceName() {
        return this.serviceName;
    }
}
