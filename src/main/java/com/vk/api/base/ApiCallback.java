package com.vk.api.base;

import com.vk.api.sdk.exceptions.VKApiExecutionException;

/**
 * Receives a request's outcome on the main thread.
 */
public interface ApiCallback<T> {

    void onSuccess(T result);

    void onError(VKApiExecutionException error);
}
