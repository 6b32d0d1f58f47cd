package ru.pelraro.libverify.requests;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.UncheckedIOException;

import ru.pelraro.libverify.requests.response.ClientApiResponseBase;
import ru.pelraro.libverify.utils.ApiCall;

/** A call of one server method (the api name) with its parameters, given as name, value pairs. */
public class ClientApiRequest {
    private final String apiName;
    private final String[] params;

    public ClientApiRequest(@NonNull String apiName, String... params) {
        this.apiName = apiName;
        this.params = params;
    }

    @NonNull
    public String getApiName() {
        return this.apiName;
    }

    /** The call that sends this request to the server whose base URL is endpoint. */
    @NonNull
    public ApiCall newCall(@NonNull String endpoint) {
        StringBuilder url = new StringBuilder(endpoint).append(this.apiName);
        for (int i = 0; i < this.params.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(this.params[i]).append('=').append(Uri.encode(this.params[i + 1]));
        }
        return new ApiCall(url.toString());
    }

    /** Performs the request over apiCall; a failed call is thrown as UncheckedIOException. */
    static ClientApiResponseBase execute(ClientApiRequest request, ApiCall apiCall) {
        try {
            return new ClientApiResponseBase(request, apiCall.execute());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
