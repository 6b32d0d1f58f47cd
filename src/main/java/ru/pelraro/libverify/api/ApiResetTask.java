/*
 * Runnable that clears the API's instance data and then commits its settings, in that order, so
 * the commit follows the reset.
 */
package ru.pelraro.libverify.api;

import androidx.annotation.NonNull;

final class ApiResetTask implements Runnable {
    ApiResetTask(@NonNull VerificationApi2 verificationApi) {
        this.verificationApi = verificationApi;
    }

    @Override
    public final void run() {
        this.verificationApi.instanceData.reset();
        this.verificationApi.instanceData.getSettings().commit();
    }

    @NonNull final VerificationApi2 verificationApi;
}
