/*
 * Opens a connection to the stored URL, reads the whole body into memory and parses it as one JSON
 * object. disconnect() may be called from another thread to close the connection execute() is
 * using.
 */
package ru.pelraro.libverify.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One HTTP GET to the verification server, answered with a JSON object; disconnect() aborts it. */
public final class ApiCall {
    private final String url;
    /**
     * Volatile so that disconnect() on another thread sees the connection execute() stored; before
     * execute() it is null and disconnect() does nothing.
     */
    private volatile HttpURLConnection connection;

    public ApiCall(String url) {
        this.url = url;
    }

    public JSONObject execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
        this.connection = connection;
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (JSONException e) {
            // A body that is not JSON becomes an IOException, so callers handle a single exception
            // type.
            throw new IOException("unreadable response", e);
        } finally {
            connection.disconnect();
        }
    }

    public void disconnect() {
        HttpURLConnection connection = this.connection;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
