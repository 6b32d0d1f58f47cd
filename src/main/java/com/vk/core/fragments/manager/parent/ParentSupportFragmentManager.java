/*
 * Searches a FragmentManager's fragments for the one whose arguments hold the given FragmentEntry
 * key. The search is depth first: each fragment is checked before its children, the first match
 * wins, and null means no fragment carries the key.
 */
package com.vk.core.fragments.manager.parent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vk.core.fragments.FragmentEntry;

/**
 * Finds an activity's fragments, and their child fragments, by FragmentEntry key.
 */
public class ParentSupportFragmentManager {

    private final FragmentManager manager;

    public ParentSupportFragmentManager(FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment findFragment(String key) {
        return find(manager, key);
    }

    private static Fragment find(FragmentManager manager, String key) {
        for (Fragment f : manager.getFragments()) {
            if (f.getArguments() != null && key.equals(f.getArguments().getString(FragmentEntry.KEY))) {
                return f;
            }
            // Fragments that are not added are not descended into, so their child fragments are
            // never matched.
            Fragment child = f.isAdded() ? find(f.getChildFragmentManager(), key) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
