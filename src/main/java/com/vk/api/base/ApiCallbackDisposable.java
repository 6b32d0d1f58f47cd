package com.vk.api.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vk.api.sdk.exceptions.VKApiExecutionException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.disposables.Disposable;

/**
 * A request joined to its callback. execute() runs the request on the API thread (one, so requests
 * answer in the order they were made) and calls back on the main thread, unless disposed first.
 */
public class ApiCallbackDisposable implements Disposable {

    private static final ExecutorService API_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "api");
        t.setDaemon(true);
        return t;
    });

    private final ApiRequest<?> request;
    private final ApiCallback<Object> callback;
    private volatile boolean disposed;
    private Context context;

    @SuppressWarnings("unchecked")
    <T> ApiCallbackDisposable(ApiRequest<T> request, ApiCallback<? super T> callback) {
        this.request = request;
        this.callback = (ApiCallback<Object>) callback;
    }

    /**
     * Binds the answer to context: when it is an activity that has gone by then, the callback is
     * not called.
     */
    public ApiCallbackDisposable setContext(Context context) {
        this.context = context;
        return this;
    }

    public ApiCallbackDisposable execute() {
        Handler main = new Handler(Looper.getMainLooper());
        API_THREAD.execute(() -> {
            if (disposed) {
                return;
            }
            Object result = null;
            VKApiExecutionException error = null;
            try {
                result = request.run();
            } catch (VKApiExecutionException e) {
                error = e;
            }
            final Object r = result;
            final VKApiExecutionException e = error;
            main.post(() -> {
                if (disposed || context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                }
                disposed = true;
                if (e != null) {
                    callback.onError(e);
                } else {
                    callback.onSuccess(r);
                }
            });
        });
        return this;
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
