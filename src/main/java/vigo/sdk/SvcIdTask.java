/*
 * Fetches the service's feedback config from the backend "config" endpoint on a background thread.
 * It turns the JSON into a VigoUserPerceptionConfig with two question scenarios, "1" and "1_bad".
 */
package vigo.sdk;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import vigo.sdk.configs.ServiceConfig;

final class SvcIdTask extends AsyncTask<Void, Void, Void> {
    final String svcid;

    SvcIdTask(String svcid) {
        this.svcid = svcid;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ServiceConfig.getBackendUrl()
                    + "config?svcid=" + URLEncoder.encode(svcid, "UTF-8")).openConnection();
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // body throws and is handled by the catch.
                JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                Map<String, List<Question>> scenarios = new HashMap<>();
                // A missing scenario key falls back to an empty JSON array instead of failing the
                // whole config.
                scenarios.put("1", Question.stringToList(json.optString("1", "[]")));
                scenarios.put("1_bad", Question.stringToList(json.optString("1_bad", "[]")));
                // The constructor saves the config and makes it the latest.
                new VigoUserPerceptionConfig(json.getInt("freqPerMonth"), json.getLong("ttl"),
                        json.getBoolean("isInQuota"), json.getInt("threshold"), scenarios);
            } finally {
                // Runs whether parsing succeeds or throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            // A missing required key such as freqPerMonth or ttl throws above, so no config is
            // built and only a warning is logged.
            Log.w("SvcIdTask", "no config for %s: %s", svcid, e);
        }
        return null;
    }
}
