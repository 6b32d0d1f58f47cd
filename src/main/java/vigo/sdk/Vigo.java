package vigo.sdk;

import android.content.Context;

import vigo.sdk.configs.ServiceConfig;

/**
 * The SDK. The app starts it once, from its Application.onCreate, with {@link #init}.
 */
public final class Vigo {
    final VigoCellInfoExtractor vigoCellInfoExtractor = new VigoCellInfoExtractor();

    private Vigo() {}

    /**
     * @param backendUrl base URL of the SDK's backend, ending with "/"
     * @param customFont true when the app ships assets/fonts/custom1.otf for the feedback screens
     */
    public static void init(Context context, String backendUrl, boolean customFont) {
        config.storage = new config.Storage(context);
        ServiceConfig.set(backendUrl, customFont);
        config.vigo = new Vigo();
    }
}
