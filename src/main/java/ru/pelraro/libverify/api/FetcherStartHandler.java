/*
 * Connect listener whose only reaction to an IPC connection result is a debug log line that pairs
 * the result with the started flag given at construction. It posts no message and changes no
 * state.
 */
package ru.pelraro.libverify.api;

import androidx.annotation.NonNull;

import ru.pelraro.libverify.ipc.IpcConnector;
import ru.pelraro.libverify.utils.Logger;

final class FetcherStartHandler implements IpcConnector.ConnectListener {
    FetcherStartHandler(@NonNull VerificationApi2 verificationApi, boolean started) {
        this.verificationApi = verificationApi;
        this.started = started;
    }

    @Override
    public final void onConnectResult(@NonNull IpcConnector.ConnectResult result) {
        Logger.debug("VerificationApi", "post fetcher started result %s with started %s", result, Boolean.valueOf(this.started));
    }

    final boolean started;
    @NonNull final VerificationApi2 verificationApi;
}
