/*
 * Disconnect listener that disconnects the request's ApiCall, logging before and after.
 */
package ru.pelraro.libverify.requests;

import ru.pelraro.libverify.utils.ApiCall;
import ru.pelraro.libverify.utils.Logger;

public final class ClientApiRequestDisconnectListener implements CancellableRequest.DisconnectListener {
    final ApiCall apiCall;
    final ClientApiRequest request;

    public ClientApiRequestDisconnectListener(ClientApiRequest request, ApiCall apiCall) {
        this.request = request;
        this.apiCall = apiCall;
    }

    @Override
    public final void onDisconnect() {
        // Exceptions from disconnect are logged and swallowed, so onDisconnect throws none and
        // CancellableRequest's cancel still returns its result.
        try {
            Logger.log("ClientApiRequest", "try to disconnect");
            this.apiCall.disconnect();
            Logger.log("ClientApiRequest", "disconnected");
        } catch (Exception e) {
            Logger.logError("ClientApiRequest", "failed to disconnect", e);
        }
    }
}
