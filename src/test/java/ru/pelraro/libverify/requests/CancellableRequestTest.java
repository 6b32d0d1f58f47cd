/*
 * Checks the cancellable request wrapper. A client API call runs on a cached thread pool, its
 * result is posted to the main looper into results, and a disconnect listener closes the call. The
 * first test lets a local test server answer, then cancels once the call has finished. The second
 * uses a socket that reads the request and never replies, cancels the running call, and watches
 * the client close the connection. A log line under the ClientApiRequest tag shows whether the
 * call disconnected.
 */
package ru.pelraro.libverify.requests;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ru.pelraro.libverify.requests.response.ClientApiResponseBase;
import ru.pelraro.libverify.utils.ApiCall;
import verificationserver.VerificationServer;

@RunWith(RobolectricTestRunner.class)
public class CancellableRequestTest {
    /**
     * A cached pool gives the blocking HTTP call its own thread; it is shut down after each test.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Future<Object>> results = new ArrayList<>();

    @After
    public void tearDown() {
        executor.shutdownNow();
    }

    private Future<Object> execute(int port) {
        ClientApiRequest request = new ClientApiRequest("phoneinfo", "phone", "+15551234567");
        ApiCall apiCall = request.newCall("http://127.0.0.1:" + port + "/");
        // The result is posted through a handler on the main looper, so it only reaches results
        // when awaitResult idles that looper.
        return new CancellableRequest<Object>(executor, new Handler(getMainLooper()), new ClientApiRequestCallable(request, apiCall),
                new ClientApiRequestDisconnectListener(request, apiCall), results::add).execute();
    }

    private void awaitResult() throws InterruptedException {
        // Up to 250 rounds of 20 ms; exactly one result is expected.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, results.size());
    }

    private boolean disconnected() {
        return ShadowLog.getLogsForTag("ClientApiRequest").stream().anyMatch(log -> log.msg.equals("disconnected"));
    }

    @Test
    public void resultIsPostedAndCancelAfterItStillDisconnects() throws Exception {
        VerificationServer server = new VerificationServer(0);
        Future<Object> future = execute(server.getPort());
        awaitResult();
        server.stop();
        assertTrue(((ClientApiResponseBase) results.get(0).get()).getJson().getBoolean("valid"));
        // Cancelling after completion returns false, yet the disconnect is still expected to be
        // logged.
        assertFalse(future.cancel(false));
        assertTrue(disconnected());
    }

    @Test
    public void cancelAbortsTheRunningCall() throws Exception {
        // A loopback socket with a backlog of 1 accepts the one connection and never writes a
        // response.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Future<Object> future = execute(silent.getLocalPort());
            // The 5 s timeouts keep accept and the reads from blocking the test without limit.
            silent.setSoTimeout(5000);
            try (Socket socket = silent.accept()) {
                socket.setSoTimeout(5000);
                InputStream in = socket.getInputStream();
                in.read(new byte[4096]); // the request arrived; no answer is sent
                assertTrue(future.cancel(false));
                // Reads to end of stream, which shows that the client closed its side after
                // cancel; a read timeout would throw instead.
                while (in.read() != -1) {
                    // the client closes the connection
                }
            }
            awaitResult();
            // The result posted is the cancelled future itself.
            assertTrue(results.get(0).isCancelled());
            assertTrue(disconnected());
        }
    }
}
