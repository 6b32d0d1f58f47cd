package com.dalsaza.lite;

import android.app.Application;

/**
 * The app's start: sets up what the app and its bundled libraries need before any screen opens.
 */
public class LiteApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
