package com.vk.api.sdk.exceptions;

/**
 * An error answered by the API ({"error":{"error_code":..,"error_msg":..}}), or a request that
 * could not reach it.
 */
public class VKApiExecutionException extends Exception {

    public VKApiExecutionException(String message) {
        super(message);
    }
}
