package com.dalsaza.lite.api;

import android.content.Context;

/**
 * For requests whose answer carries nothing the caller needs.
 */
public abstract class ResultlessCallback extends SimpleCallback<Object> {

    public ResultlessCallback(Context context) {
        super(context);
    }

    public abstract void onSuccess();

    @Override
    public void onSuccess(Object result) {
        onSuccess();
    }
}
