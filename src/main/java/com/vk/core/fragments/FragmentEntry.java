package com.vk.core.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.UUID;

/**
 * A fragment's lasting key, kept in its arguments so that it outlives the fragment's recreation.
 */
public final class FragmentEntry {

    public static final String KEY = "fragment_entry_key";

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public String getKey(Fragment fragment) {
            Bundle args = fragment.getArguments();
            String key = args.getString(KEY);
            if (key == null) {
                key = UUID.randomUUID().toString();
                args.putString(KEY, key);
            }
            return key;
        }
    }
}
