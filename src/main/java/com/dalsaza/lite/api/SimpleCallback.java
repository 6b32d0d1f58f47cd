/*
 * Base for API callbacks: subclasses supply onSuccess, and onError shows the error's message as a
 * short toast, which is skipped when the Context is null, as getActivity() is for a detached
 * fragment.
 */
package com.dalsaza.lite.api;

import android.content.Context;
import android.widget.Toast;

import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

/**
 * A callback that shows an error's message to the user.
 */
public abstract class SimpleCallback<T> implements ApiCallback<T> {

    protected final Context context;

    public SimpleCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onError(VKApiExecutionException error) {
        if (context != null) {
            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
