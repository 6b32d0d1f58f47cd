/*
 * Posts one feedback response to the backend "feedback" endpoint on a background thread, as a
 * URL-encoded form holding svcid, wid and the response's encoded text.
 */
package vigo.sdk;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import vigo.sdk.configs.ServiceConfig;

final class SendResponseTask extends AsyncTask<Void, Void, Void> {
    final String svcid;
    final String wid;
    final FeedbackResponse response;

    SendResponseTask(String svcid, String wid, FeedbackResponse response) {
        this.svcid = svcid;
        this.wid = wid;
        this.response = response;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Each value is encoded separately, so an & or = inside a value cannot split the form
            // fields.
            byte[] body = ("svcid=" + URLEncoder.encode(svcid, "UTF-8") + "&wid=" + URLEncoder.encode(wid, "UTF-8")
                    + "&response=" + URLEncoder.encode(response.encode(), "UTF-8")).getBytes("UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(ServiceConfig.getBackendUrl() + "feedback").openConnection();
            // Enabling output makes HttpURLConnection send the body with POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Reading the response code waits for the server to answer, and the code is logged.
            Log.d("SendResponseTask", "feedback sent: %d", connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            // A failure is only logged, and the response is not sent again.
            Log.w("SendResponseTask", "feedback not sent: %s", e);
        }
        return null;
    }
}
