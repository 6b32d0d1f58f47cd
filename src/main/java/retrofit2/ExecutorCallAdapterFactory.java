package retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * Wraps each Call so enqueue callbacks are delivered through the callback executor.
 */
final class ExecutorCallAdapterFactory extends CallAdapter.Factory {
  final Executor a_3;

  ExecutorCallAdapterFactory(Executor callbackExecutor) {
    this.a_3 = callbackExecutor;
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
          return new ExecutorCallAdapterFactory.b_2<>(a_3, call);
        }
      };
    }
  }

  /**
   * Delegates everything to the wrapped call. Only enqueue callbacks are moved onto the executor;
   * execute() still runs on the caller's thread.
   */
  static final class b_2<T> implements Call<T> {
    final Executor a;
    final Call<T> b;

    b_2(Executor callbackExecutor, Call<T> delegate) {
      this.a = callbackExecutor;
      this.b = delegate;
    }

    @Override
    public Response<T> execute() throws IOException {
      return this.b.execute();
    }

    @Override
    public void enqueue(final Callback<T> callback) {
      if (callback == null) {
        throw new NullPointerException("callback == null");
      } else {
        this.b.enqueue(
            new Callback<T>() {
              @Override
              public void onResponse(Call<T> call, final Response<T> response) {
                ExecutorCallAdapterFactory.b_2.this
                    .a.execute(new Runnable() {
                  @Override
                  public void run() {
                    // Cancellation is checked again on the executor thread. A call canceled after
                    // its response arrived but before delivery is reported as a "Canceled"
                    // failure.
                    if (ExecutorCallAdapterFactory.b_2.this
                        .b.isCanceled()) {
                      // Callbacks receive the wrapper rather than the delegate, so the caller sees
                      // the same Call it enqueued.
                      callback.onFailure(b_2.this,
                          new IOException("Canceled"));
                    } else {
                      callback.onResponse(b_2.this, response);
                    }
                  }
                });
              }

              @Override
              public void onFailure(Call<T> call, final Throwable t) {
                ExecutorCallAdapterFactory.b_2.this
                    .a.execute(new Runnable() {
                  @Override
                  public void run() {
                    callback.onFailure(b_2.this, t);
                  }
                });
              }
            });
      }
    }

    @Override
    public boolean isExecuted() {
      return this.b.isExecuted();
    }

    @Override
    public void cancel() {
      this.b.cancel();
    }

    @Override
    public boolean isCanceled() {
      return this.b.isCanceled();
    }

    @Override
    public okhttp3.Request request() {
      return this.b.request();
    }

    @Override
    public Call<T> clone() {
      // Keeps the same executor but clones the delegate, giving a fresh call that can be run
      // again.
      return new b_2<>(this.a,
          this.b.clone());
    }
  }
}
