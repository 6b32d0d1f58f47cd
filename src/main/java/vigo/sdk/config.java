package vigo.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's state, set by {@link Vigo#init} from the app's start.
 */
final class config {
    static Storage storage;
    static Vigo vigo;

    private config() {}

    /**
     * The SDK's preferences.
     */
    static final class Storage {
        private final Context context;

        Storage(Context context) {
            this.context = context;
        }

        SharedPreferences getSharedPreferences() {
            return context.getSharedPreferences("vigo.sdk", Context.MODE_PRIVATE);
        }
    }
}
