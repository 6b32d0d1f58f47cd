package com.vk.api.sdk.exceptions;

/**
 * An error answered by the API ({"error":{"error_code":..,"error_msg":..}}), or a request that
 * could not reach it (code -1).
 */
public class VKApiExecutionException extends Exception {

    private final int code;

    public VKApiExecutionException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
