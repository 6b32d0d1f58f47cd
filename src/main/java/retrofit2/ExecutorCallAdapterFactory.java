/*
 * Adapts service methods that return Call so that asynchronous callbacks run on a given executor.
 * The factory declines other return types with null. For Call it wraps each adapted call in
 * ExecutorCallbackCall, which passes execute, cancel, state queries and request straight to the
 * delegate and only reroutes the results of enqueue.
 */
package retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

final class ExecutorCallAdapterFactory extends CallAdapter.Factory {
  final Executor callbackExecutor;

  ExecutorCallAdapterFactory(Executor callbackExecutor) {
    this.callbackExecutor = callbackExecutor;
  }

  @Override
  public CallAdapter<Call<?>> get(Type returnType, Annotation[] annotations,
                                                Retrofit retrofit) {
    if (getRawType(returnType) != Call.class) {
      return null;
    } else {
      final Type responseType = Utils.getCallResponseType(returnType);
      return new CallAdapter<Call<?>>() {
        @Override
        public Type responseType() {
          return responseType;
        }

        @Override
        public <R> Call<R> adapt(Call<R> call) {
          return new ExecutorCallAdapterFactory.ExecutorCallbackCall<>(callbackExecutor, call);
        }
      };
    }
  }

  static final class ExecutorCallbackCall<T> implements Call<T> {
    final Executor callbackExecutor;
    final Call<T> delegate;

    ExecutorCallbackCall(Executor callbackExecutor, Call<T> delegate) {
      this.callbackExecutor = callbackExecutor;
      this.delegate = delegate;
    }

    @Override
    public Response<T> execute() throws IOException {
      // Synchronous execution bypasses the executor and returns on the calling thread.
      return this.delegate.execute();
    }

    @Override
    public void enqueue(final Callback<T> callback) {
      // Fails fast before anything is enqueued on the delegate.
      if (callback == null) {
        throw new NullPointerException("callback == null");
      } else {
        this.delegate.enqueue(
            new Callback<T>() {
              @Override
              public void onResponse(Call<T> call, final Response<T> response) {
                // Each result is posted to callbackExecutor and reported with this wrapper as the
                // call, so callers see the object they enqueued rather than the delegate.
                ExecutorCallAdapterFactory.ExecutorCallbackCall.this
                    .callbackExecutor.execute(new Runnable() {
                  @Override
                  public void run() {
                    // Cancellation is checked again on the executor thread, so a call cancelled
                    // after its response arrived but before the callback ran is reported as a
                    // failure with an IOException saying "Canceled" instead of delivering the
                    // response.
                    if (ExecutorCallAdapterFactory.ExecutorCallbackCall.this
                        .delegate.isCanceled()) {
                      callback.onFailure(ExecutorCallbackCall.this,
                          new IOException("Canceled"));
                    } else {
                      callback.onResponse(ExecutorCallbackCall.this, response);
                    }
                  }
                });
              }

              @Override
              public void onFailure(Call<T> call, final Throwable t) {
                ExecutorCallAdapterFactory.ExecutorCallbackCall.this
                    .callbackExecutor.execute(new Runnable() {
                  @Override
                  public void run() {
                    callback.onFailure(ExecutorCallbackCall.this, t);
                  }
                });
              }
            });
      }
    }

    @Override
    public boolean isExecuted() {
      return this.delegate.isExecuted();
    }

    @Override
    public void cancel() {
      this.delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
      return this.delegate.isCanceled();
    }

    @Override
    public okhttp3.Request request() {
      return this.delegate.request();
    }

    @Override
    public Call<T> clone() {
      return new ExecutorCallbackCall<>(this.callbackExecutor,
          this.delegate.clone());
    }
  }
}
