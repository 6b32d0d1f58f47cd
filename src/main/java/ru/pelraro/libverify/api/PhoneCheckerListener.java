package ru.pelraro.libverify.api;

import androidx.annotation.NonNull;

import ru.pelraro.libverify.requests.ClientApiRequest;
import ru.pelraro.libverify.requests.response.ClientApiResponseBase;

/** What the phone checker reports besides a check's result. */
interface PhoneCheckerListener {
    void onCheckerStarted();

    /** The request got no answer (network, unreadable response). */
    void onServerFailure(@NonNull ClientApiRequest request, @NonNull Throwable throwable);

    /** The server answered with a status other than OK. */
    void onServerError(@NonNull ClientApiResponseBase response);
}
