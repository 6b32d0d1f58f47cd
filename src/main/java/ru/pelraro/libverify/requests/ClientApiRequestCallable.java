/*
 * Adapts a ClientApiRequest and its ApiCall to a raw Callable, so the static
 * ClientApiRequest.execute can run on an executor, for example through CancellableRequest.
 */
package ru.pelraro.libverify.requests;

import java.util.concurrent.Callable;

import ru.pelraro.libverify.utils.ApiCall;

public final class ClientApiRequestCallable implements Callable {
    final ApiCall apiCall;
    final ClientApiRequest request;

    public ClientApiRequestCallable(ClientApiRequest request, ApiCall apiCall) {
        this.request = request;
        this.apiCall = apiCall;
    }

    @Override
    public final Object call() {
        return ClientApiRequest.execute(this.request, this.apiCall);
    }
}
