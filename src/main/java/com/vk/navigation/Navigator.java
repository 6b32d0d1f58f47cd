/*
 * Subclasses put their arguments into args, as the Builder classes in this program do in their
 * constructors. getIntent packs the fragment's class name and that bundle into an intent for
 * TabletDialogActivity, and both open and startForResult build their intent through it.
 */
package com.vk.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalsaza.lite.TabletDialogActivity;

/**
 * Opens a screen: the fragment class and its arguments, shown by TabletDialogActivity.
 */
public class Navigator {

    public final Bundle args = new Bundle();
    private final Class<? extends Fragment> fragmentClass;

    public Navigator(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, TabletDialogActivity.class)
                .putExtra(TabletDialogActivity.EXTRA_FRAGMENT, fragmentClass.getName())
                .putExtra(TabletDialogActivity.EXTRA_ARGS, args);
    }

    public void open(Context context) {
        Intent intent = getIntent(context);
        // Starting an activity from a non-activity context, such as the application context, needs
        // NEW_TASK or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The result comes back to fragment.onActivityResult with this request code.
     */
    public void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(fragment.getActivity()), requestCode);
    }
}
