package ru.pelraro.libverify.api;

import androidx.annotation.NonNull;

/** A verification of one phone number for one of the caller's services. */
interface VerificationService {
    void start();

    @NonNull
    String getServiceName();
}
