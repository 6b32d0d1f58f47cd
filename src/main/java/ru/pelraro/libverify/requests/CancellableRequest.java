/*
 * Runs a Callable on an ExecutorService and returns a wrapping Future whose cancel interrupts the
 * task and then notifies a disconnect listener. When both a result callback and a handler are
 * given, the callback is posted to that handler after the task ends, whether it returned or threw.
 * The callback gets the future field so it can read the outcome with get. execute is the only
 * entry point and sets that shared field.
 */
package ru.pelraro.libverify.requests;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class CancellableRequest<TW> {
    final Callable<TW> callable;
    final Handler callbackHandler;
    final DisconnectListener listener;
    final ResultCallback<TW> resultCallback;
    private final ExecutorService executor;
    /**
     * Volatile because execute writes it and the posted callback reads it on the handler's thread.
     */
    volatile Future<TW> future;

    public CancellableRequest(@NonNull ExecutorService executorService, @Nullable Handler handler, @NonNull Callable<TW> callable, @Nullable DisconnectListener disconnectListener, @Nullable ResultCallback<TW> resultCallback) {
        this.callbackHandler = handler;
        this.executor = executorService;
        this.callable = callable;
        this.listener = disconnectListener;
        this.resultCallback = resultCallback;
    }

    public final Future<TW> execute() {
        Future<TW> future = this.executor.submit(new Callable<TW>() {

            @Override
            public final TW call() throws Exception {
                try {
                    return CancellableRequest.this.callable.call();
                } finally {
                    // The finally block posts after a return, an exception or an interruption
                    // alike; with a null callback or handler nothing is posted.
                    if (!(CancellableRequest.this.resultCallback == null || CancellableRequest.this.callbackHandler == null)) {
                        CancellableRequest.this.callbackHandler.post(new Runnable() {

                            public final void run() {
                                // The field is read when the runnable runs, not when it was
                                // posted, so the callback sees the value execute last assigned.
                                CancellableRequest.this.resultCallback.onResult(CancellableRequest.this.future);
                            }
                        });
                    }
                }
            }
        });
        // The other methods pass straight to the executor's future; only cancel adds behaviour.
        this.future = new Future<TW>() {

            @Override
            public final boolean cancel(boolean mayInterruptIfRunning) {
                // Always cancels with interruption, whatever mayInterruptIfRunning is. The listener
                // runs even when cancel returns false.
                boolean cancel = future.cancel(true);
                if (CancellableRequest.this.listener != null) {
                    CancellableRequest.this.listener.onDisconnect();
                }
                return cancel;
            }

            @Override
            public final boolean isCancelled() {
                return future.isCancelled();
            }

            @Override
            public final boolean isDone() {
                return future.isDone();
            }

            @Override
            public final TW get() throws InterruptedException, ExecutionException {
                return future.get();
            }

            @Override
            public final TW get(long timeout, @NonNull TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
                return future.get(timeout, timeUnit);
            }
        };
        return this.future;
    }

    public interface DisconnectListener {
        void onDisconnect();
    }

    public interface ResultCallback<T> {
        void onResult(Future<T> future);
    }
}
