/*
 * Checks that Retrofit wraps each call in an executor-backed call when a callback executor is set,
 * and hands the plain call back when none is set. Before each test, a loopback HTTP server starts
 * on a free port and answers /hello with status 200 and the body "hi". service builds the client
 * against that server. When asked, it adds an executor that only queues runnables into
 * handedToExecutor. Nothing runs those runnables until a test takes one and calls run, so a test
 * can act between the network response and the callback.
 */
package retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import retrofit2.http.GET;

public class CallAdapterFactoriesTest {
  interface Service {
    @GET("hello")
    Call<ResponseBody> hello();
  }

  private HttpServer server;
  private String baseUrl;

  @Before
  public void startServer() throws IOException {
    // Port 0 lets the system pick a free port; the real port is read back into baseUrl after
    // start.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/hello", exchange -> {
      byte[] body = "hi".getBytes();
      // The length passed is the exact body size, 2 bytes, so the response has a fixed length
      // instead of a chunked body.
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  /** Keeps what Retrofit hands to the callback executor until the test runs it. */
  private final BlockingQueue<Runnable> handedToExecutor = new LinkedBlockingQueue<>();

  private Service service(boolean withExecutor) {
    Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl);
    if (withExecutor) {
      // The executor never runs anything itself: each delivery Retrofit schedules waits in the
      // queue until a test polls it and calls run.
      builder.callbackExecutor(handedToExecutor::add);
    }
    return builder.build().create(Service.class);
  }

  /**
   * Records whichever callback fires, a response or a throwable, in one queue, so a test polls a
   * single outcome; it also keeps the call passed back, for comparison with the one enqueued.
   */
  private static class Result implements Callback<ResponseBody> {
    final BlockingQueue<Object> outcome = new LinkedBlockingQueue<>();
    Call<ResponseBody> call;

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
      this.call = call;
      outcome.add(response);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
      this.call = call;
      outcome.add(t);
    }
  }

  @Test
  public void enqueueDeliversThroughTheCallbackExecutor() throws Exception {
    Call<ResponseBody> call = service(true).hello();
    assertTrue(call instanceof ExecutorCallAdapterFactory.ExecutorCallbackCall);
    Result result = new Result();
    call.enqueue(result);
    // Waits up to five seconds for the response to arrive and its delivery to be queued; the
    // callback must still be untouched at that point.
    Runnable delivery = handedToExecutor.poll(5, TimeUnit.SECONDS);
    assertTrue("nothing reached the callback before the executor ran", result.outcome.isEmpty());
    delivery.run();
    Response<?> response = (Response<?>) result.outcome.poll();
    assertEquals(200, response.code());
    assertSame(call, result.call);
    assertTrue(call.isExecuted());
  }

  @Test
  public void callCanceledAfterItsResponseFailsWithCanceled() throws Exception {
    Call<ResponseBody> call = service(true).hello();
    Result result = new Result();
    call.enqueue(result);
    Runnable delivery = handedToExecutor.poll(5, TimeUnit.SECONDS);
    // Cancels after the response has arrived but before its delivery runs; the test expects the
    // callback to get an IOException with message Canceled instead of the response.
    call.cancel();
    delivery.run();
    IOException failure = (IOException) result.outcome.poll();
    assertEquals("Canceled", failure.getMessage());
    assertTrue(call.isCanceled());
  }

  @Test
  public void executeRunsOnTheCallerAndCloneGivesAFreshCall() throws Exception {
    Call<ResponseBody> call = service(true).hello();
    assertEquals("/hello", call.request().url().encodedPath());
    assertEquals("hi", call.execute().body().string());
    // execute runs synchronously on the calling thread, so nothing is expected to pass through the
    // callback executor.
    assertTrue(handedToExecutor.isEmpty());
    Call<ResponseBody> copy = call.clone();
    assertNotSame(call, copy);
    assertTrue(copy instanceof ExecutorCallAdapterFactory.ExecutorCallbackCall);
    assertEquals(200, copy.execute().code());
  }

  @Test
  public void withoutACallbackExecutorTheCallIsReturnedUnwrapped() throws Exception {
    Call<ResponseBody> call = service(false).hello();
    assertEquals("retrofit2.OkHttpCall", call.getClass().getName());
    Result result = new Result();
    call.enqueue(result);
    // With no wrapper, the callback fires without the queue, so the poll itself waits for it.
    assertTrue(result.outcome.poll(5, TimeUnit.SECONDS) instanceof Response);
  }
}
