/*
 * Turns a method name and its parameters into a blocking HTTP call: subclasses add parameters in
 * their constructor and implement parse, run sends the call and decodes the answer, and
 * setCallback hands the request to ApiCallbackDisposable to run elsewhere. Every failure, whether
 * from the network, an error answer or bad JSON, reaches the caller as a VKApiExecutionException.
 */
package com.vk.api.base;

import com.vk.api.sdk.exceptions.VKApiExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API method call: POSTs its parameters to {base URL}method/NAME and parses the answer. The
 * base URL is the setting "api.url" (a system property), http://127.0.0.1:8080/ when unset.
 */
public abstract class ApiRequest<T> {

    private final String method;
    /**
     * Keeps parameters in the order they were added; setting a name again replaces its value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    protected ApiRequest(String method) {
        this.method = method;
    }

    /**
     * A null value leaves the parameter out.
     */
    protected void param(String name, Object value) {
        if (value != null) {
            // Any value is sent as its String.valueOf text, so 7 becomes "7".
            params.put(name, String.valueOf(value));
        }
    }

    /**
     * Turns the answer's root object ({"response": ...}) into the result.
     */
    protected abstract T parse(JSONObject answer) throws JSONException;

    public ApiCallbackDisposable setCallback(ApiCallback<? super T> callback) {
        return new ApiCallbackDisposable(this, callback);
    }

    /**
     * Runs the request on the calling thread.
     */
    public T run() throws VKApiExecutionException {
        String answer;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Form encoding in UTF-8: app_id 7 and q "a b" give app_id=7&q=a+b.
                body.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
            String base = System.getProperty("api.url", "http://127.0.0.1:8080/");
            HttpURLConnection c = (HttpURLConnection) new URL(base + "method/" + method).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for an HTTP error status, so such an answer ends in the
            // IOException branch below.
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                answer = buf.toString("UTF-8");
            }
        } catch (IOException e) {
            throw new VKApiExecutionException(e.toString());
        }
        try {
            JSONObject root = new JSONObject(answer);
            JSONObject error = root.optJSONObject("error");
            // An error object wins over any response; its error_msg becomes the exception's
            // message.
            if (error != null) {
                throw new VKApiExecutionException(error.optString("error_msg"));
            }
            return parse(root);
        } catch (JSONException e) {
            // Also catches JSON errors thrown by the subclass's parse.
            throw new VKApiExecutionException(e.toString());
        }
    }
}
