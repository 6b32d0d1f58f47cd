package com.dalsaza.lite.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * For requests whose answer carries nothing the caller needs.
 */
public abstract class ResultlessCallback extends SimpleCallback<Object> {

    public ResultlessCallback(Context context) {
        super(context);
    }

    /**
     * Errors are shown in the fragment's activity.
     */
    public ResultlessCallback(Fragment fragment) {
        super(fragment.getActivity());
    }

    public abstract void onSuccess();

    @Override
    public void onSuccess(Object result) {
        onSuccess();
    }
}
