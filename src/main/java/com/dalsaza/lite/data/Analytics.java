/*
 * Log-only analytics events: put calls chain into one JSONObject per builder, and send logs the
 * name and the fields as JSON at info level.
 */
package com.dalsaza.lite.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Statistics events: createEvent(name), put its fields, send() writes it to the log.
 */
public class Analytics {

    public static EventBuilder createEvent(String name) {
        return new EventBuilder(name);
    }

    public static class EventBuilder {
        private final String name;
        private final JSONObject fields = new JSONObject();

        EventBuilder(String name) {
            this.name = name;
        }

        /**
         * A JSONException, such as the one org.json throws for a NaN number, is rethrown unchecked
         * so chained calls need no try block.
         */
        public EventBuilder put(String key, Object value) {
            try {
                fields.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public void send() {
            Log.i("Analytics", name + " " + fields);
        }
    }
}
