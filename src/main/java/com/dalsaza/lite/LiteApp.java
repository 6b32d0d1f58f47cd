package com.dalsaza.lite;

import android.app.Application;

import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.stickers.Stickers;

import vigo.sdk.Vigo;

/**
 * The app's start: sets up what the app and its bundled libraries need before any screen opens.
 */
public class LiteApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        VKThemeHelper.init(this);
        Vigo.init(this, getString(R.string.vigo_backend_url), false);
        Stickers.INSTANCE.init(this);
    }
}
