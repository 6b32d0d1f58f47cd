package com.dalsaza.lite;

import android.app.Application;

import vigo.sdk.Vigo;

/**
 * The app's start: sets up what the app and its bundled libraries need before any screen opens.
 */
public class LiteApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Vigo.init(this, getString(R.string.vigo_backend_url), false);
    }
}
