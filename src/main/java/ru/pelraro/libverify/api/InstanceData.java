package ru.pelraro.libverify.api;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** What identifies this installation to the server, kept in the library's settings. */
final class InstanceData {
    private static final String INSTANCE_ID = "instance_id";
    private final Settings settings;

    InstanceData(@NonNull Context context) {
        this.settings = new Settings(context.getSharedPreferences("libverify", Context.MODE_PRIVATE));
    }

    @NonNull
    Settings getSettings() {
        return this.settings;
    }

    /** The installation's id, made and committed on first use. */
    @NonNull
    String getId() {
        String id = this.settings.get(INSTANCE_ID);
        if (id == null) {
            id = UUID.randomUUID().toString();
            this.settings.put(INSTANCE_ID, id).commit();
        }
        return id;
    }

    /** Drops the instance's values; they leave the stored settings at the next commit. */
    void reset() {
        this.settings.put(INSTANCE_ID, null);
    }

    /** Settings whose changes are held until commit(); a null value removes its name. */
    static final class Settings {
        private final SharedPreferences preferences;
        private final HashMap<String, String> pending = new HashMap<>();

        Settings(@NonNull SharedPreferences preferences) {
            this.preferences = preferences;
        }

        String get(@NonNull String name) {
            return this.preferences.getString(name, null);
        }

        Settings put(@NonNull String name, String value) {
            this.pending.put(name, value);
            return this;
        }

        void commit() {
            SharedPreferences.Editor editor = this.preferences.edit();
            for (Map.Entry<String, String> entry : this.pending.entrySet()) {
                if (entry.getValue() == null) {
                    editor.remove(entry.getKey());
                } else {
                    editor.putString(entry.getKey(), entry.getValue());
                }
            }
            editor.commit();
            this.pending.clear();
        }
    }
}
