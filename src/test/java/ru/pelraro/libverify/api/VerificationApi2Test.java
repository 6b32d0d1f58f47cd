/*
 * Exercises the verification API against a local test server under Robolectric, and records every
 * analytics event in events. An event is recorded by its name alone, or by the event plus its
 * parameter map. The API runs work on its own message-handler looper. await therefore pumps that
 * looper and the main one, sleeping 20 ms per round, until a condition holds or about five seconds
 * pass. The tests cover reset clearing stored instance data, starting a verification, and the
 * phone checker's success, error and failure routes. They also cover IPC connection results with
 * another app's bound service, matched by exact log messages.
 */
package ru.pelraro.libverify.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.pelraro.libverify.analytics.AnalyticsEvent;
import ru.pelraro.libverify.analytics.AnalyticsListener;
import ru.pelraro.libverify.gcm.ServerNotificationMessage;
import ru.pelraro.libverify.gcm.ServerNotificationMessage.Message;
import ru.pelraro.libverify.ipc.IpcConnector;
import verificationipc.OtherAppVerificationService;
import verificationserver.VerificationServer;

@RunWith(RobolectricTestRunner.class)
public class VerificationApi2Test {
    private Application app;
    private VerificationApi2 api;
    private VerificationServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = VerificationApi2.getInstance(app);
        // Port 0 starts the server on a free port; getPort supplies it for the endpoint URL.
        server = new VerificationServer(0);
        api.setApiEndpoint("http://127.0.0.1:" + server.getPort() + "/");
        // Events with parameters are recorded as the event followed by its map's text, for example
        // Verification_Started {ServiceName=shop}.
        api.tracker.listeners.add(new AnalyticsListener() {
            @Override
            public void onEvent(AnalyticsEvent event) {
                events.add(event.name());
            }

            @Override
            public void onEvent(AnalyticsEvent event, Map<String, String> params) {
                events.add(event + " " + params);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the library's and the main thread until done holds. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of about 20 ms each, roughly five seconds, before the final assertion
        // fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(api.messageHandler.getLooper()).idle();
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean logged(String message) {
        // Matches a whole log message exactly, under the VerificationApi tag.
        return ShadowLog.getLogsForTag("VerificationApi").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void resetClearsInstanceDataInCommittedSettings() throws Exception {
        SharedPreferences preferences = app.getSharedPreferences("libverify", Context.MODE_PRIVATE);
        String id = api.instanceData.getId();
        // The instance id is expected to be stored under instance_id in the libverify preferences
        // before reset.
        assertEquals(id, preferences.getString("instance_id", null));
        api.reset();
        // Waits until reset has removed the key from the stored preferences, then expects a
        // different id.
        await(() -> !preferences.contains("instance_id"));
        assertNotEquals(id, api.instanceData.getId());
    }

    @Test
    public void startedVerificationStartsItsServiceThenTellsListeners() throws Exception {
        api.startVerification("shop", "+15551234567");
        await(() -> server.sessions.size() == 1);
        assertEquals("shop", server.sessions.get(0).get("service"));
        assertEquals("+15551234567", server.sessions.get(0).get("phone"));
        // Exactly one event, and it is sent once the server has recorded the session.
        assertEquals(List.of("Verification_Started {ServiceName=shop}"), events);
    }

    @Test
    public void phoneCheckerRoutesStartFailureAndError() throws Exception {
        List<String> results = new ArrayList<>();
        api.checkPhoneNumber("+15551234567", (phone, valid) -> results.add(phone + " " + valid));
        await(() -> results.size() == 1);
        assertEquals("+15551234567 true", results.get(0));
        assertEquals(List.of("PhoneChecker_New_Check_Started"), events);

        // An empty phone number is expected to end as a server error for phoneinfo; it arrives as
        // the third event.
        api.checkPhoneNumber("", (phone, valid) -> results.add(phone));
        await(() -> events.size() == 3);
        assertEquals("Server_Error {Status=ERROR, ApiName=phoneinfo}", events.get(2));

        // With the server stopped the request cannot connect, and the test expects a
        // Server_Failure as the fifth event.
        server.stop(); // nothing answers now
        api.checkPhoneNumber("+15551234567", (phone, valid) -> results.add(phone));
        await(() -> events.size() == 5);
        assertEquals("Server_Failure {ApiName=phoneinfo}", events.get(4));
        // Only the first check reached its callback; the error and failure cases never call
        // theirs.
        assertEquals(1, results.size());
    }

    @Test
    public void ipcConnectResultComesBackWithItsMessageAndFlags() throws Exception {
        ComponentName component = new ComponentName("other.app", "other.app.VerificationService");
        // Registers a service component for the IPC action and binds it to an in-process service
        // on the main looper that knows only session s1.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(IpcConnector.ACTION));
        OtherAppVerificationService other = new OtherAppVerificationService(getMainLooper());
        shadowOf(app).setComponentNameAndServiceForBindService(component, other.getBinder());
        other.sessions.add("s1");

        // A VERIFIED notification for the known session s1 is forwarded once, and the log shows
        // reconnect true and restart false.
        Message verified = new Message(Message.Type.VERIFIED);
        api.onServerNotification(new ServerNotificationMessage("s1", verified));
        await(() -> logged("ipc connect result OK for session s1 (reconnect true, restart false)"));
        assertEquals(1, other.received.size());
        assertEquals("VERIFIED", other.received.get(0).getString("type"));

        // Unknown session s2: two more messages reach the service, first with restart false, then
        // with restart true.
        api.onServerNotification(new ServerNotificationMessage("s2", verified));
        await(() -> logged("ipc connect result FAILED_TO_FIND_TARGET_SESSION for session s2 (reconnect false, restart true)"));
        assertEquals(3, other.received.size());
        assertFalse(other.received.get(1).getBoolean("restart"));
        assertTrue(other.received.get(2).getBoolean("restart"));

        // After reset, the fourth message reports started false and carries no session id.
        api.reset();
        await(() -> logged("post fetcher started result OK with started false"));
        assertFalse(other.received.get(3).getBoolean("started"));
        assertNull(other.received.get(3).getString("session_id"));
    }
}
