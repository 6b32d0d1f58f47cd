package ru.pelraro.libverify.requests.response;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import ru.pelraro.libverify.requests.ClientApiRequest;

/** The server's answer to a request: a JSON object whose "status" is OK or an error. */
public class ClientApiResponseBase {
    private final ClientApiRequest owner;
    private final JSONObject json;

    public ClientApiResponseBase(@NonNull ClientApiRequest owner, @NonNull JSONObject json) {
        this.owner = owner;
        this.json = json;
    }

    @NonNull
    public ClientApiRequest getOwner() {
        return this.owner;
    }

    @NonNull
    public JSONObject getJson() {
        return this.json;
    }

    @NonNull
    public String getStatus() {
        return this.json.optString("status");
    }
}
