/*
 * Connect listener that passes an IPC connection result back to the API's message handler rather
 * than acting on it inside the callback. It keeps the notification message and the two flags it
 * was built with, and packs them with the result into an INTERNAL_IPC_CONNECT_RESULT_RECEIVED
 * message.
 */
package ru.pelraro.libverify.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.pelraro.libverify.gcm.ServerNotificationMessage;
import ru.pelraro.libverify.ipc.IpcConnector;

final class ConnectResultHandler implements IpcConnector.ConnectListener {
    ConnectResultHandler(@NonNull VerificationApi2 verificationApi, @Nullable ServerNotificationMessage serverNotificationMessage, boolean forceReconnect, boolean restartSession) {
        this.verificationApi = verificationApi;
        this.notificationMessage = serverNotificationMessage;
        this.forceReconnect = forceReconnect;
        this.restartSession = restartSession;
    }

    @Override
    public final void onConnectResult(@NonNull IpcConnector.ConnectResult result) {
        // The result is sent as its int ordinal, not as the enum value itself, alongside the
        // stored message and flags.
        this.verificationApi.messageHandler.sendMessage(VerificationApi2.newMessage(Event.INTERNAL_IPC_CONNECT_RESULT_RECEIVED, this.notificationMessage, this.forceReconnect, this.restartSession, result.ordinal()));
    }

    @Nullable
    final ServerNotificationMessage notificationMessage;
    final boolean forceReconnect;
    final boolean restartSession;
    @NonNull final VerificationApi2 verificationApi;
}
