/*
 * Supplies a call adapter for service methods declared to return Call, handing each call back
 * unchanged and reporting its response type; for any other return type it returns null to decline.
 */
package retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

final class DefaultCallAdapterFactory extends CallAdapter.Factory {
  static final CallAdapter.Factory INSTANCE = new DefaultCallAdapterFactory();

  DefaultCallAdapterFactory() {
  }

  @Override
  public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit
      retrofit) {
    if (getRawType(returnType) != Call.class) {
      return null;
    } else {
      final Type responseType = Utils.getCallResponseType(returnType);
      return new CallAdapter<Object>() {
        @Override
        public Type responseType() {
          return responseType;
        }

        @Override
        public <R> Call<R> adapt(Call<R> call) {
          return call;
        }
      };
    }
  }
}
