/*
 * Sends analytics events to every registered listener, with each event's parameters built by
 * ParamsBuilder. onServerError gives each listener a Server_Error carrying the request's ApiName
 * and the response Status.
 */
package ru.pelraro.libverify.analytics;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.pelraro.libverify.requests.response.ClientApiResponseBase;

/** Hands analytics events to its listeners. */
public final class AnalyticsTracker {
    /**
     * Copy-on-write, so listeners may be added or removed while an event is being delivered; the
     * loops iterate a snapshot.
     */
    public final CopyOnWriteArrayList<AnalyticsListener> listeners = new CopyOnWriteArrayList<>();

    /** Records a server's error answer: Server_Error with the request's ApiName and the Status. */
    public void onServerError(@NonNull ClientApiResponseBase response) {
        for (AnalyticsListener listener : this.listeners) {
            // A new map is built for each listener, so one listener changing its map cannot affect
            // the next.
            listener.onEvent(AnalyticsEvent.Server_Error, new ParamsBuilder()
                    .put("ApiName", response.getOwner().getApiName()).put("Status", response.getStatus()).params);
        }
    }

    public static final class ParamsBuilder {
        public final HashMap<String, String> params = new HashMap<>();

        /**
         * Returns this so puts chain; a repeated name overwrites the earlier value.
         */
        public ParamsBuilder put(String name, String value) {
            this.params.put(name, value);
            return this;
        }
    }
}
