/*
 * Hosts one fragment screen per activity. onCreate reads the args Bundle from the Intent and takes
 * the tablet Config from inside that Bundle. It wraps a container in a root FrameLayout, and on a
 * first creation it instantiates the class named under EXTRA_FRAGMENT with the same Bundle as its
 * arguments. Config sets the window's soft input mode on every screen, and the width, background,
 * gravity and side padding only when the smallest screen width is at least 600dp. Back presses go
 * to the hosted FragmentImpl first, and activity results go to every registered ActivityResulter.
 */
package com.dalsaza.lite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vk.core.fragments.FragmentImpl;
import com.vk.navigation.ActivityResulter;
import com.vk.navigation.ResulterProvider;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The host of a screen opened through a Navigator: creates the fragment named in the Intent with
 * its arguments, applies the tablet Config, and hands activity results to registered resulters.
 */
public class TabletDialogActivity extends FragmentActivity implements ResulterProvider {

    /**
     * EXTRA_FRAGMENT and EXTRA_ARGS are keys into the Intent, while EXTRA_CONFIG is a key into the
     * args Bundle itself.
     */
    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_ARGS = "args";
    public static final String EXTRA_CONFIG = "tablet_config";

    /**
     * How the screen is shown on a tablet.
     */
    public static class Config implements Serializable {

        /**
         * The activity reads these fields directly in onCreate; a maxWidth of 0 or less keeps the
         * full width and an inputMode of 0 leaves the window's mode alone.
         */
        private int maxWidth;
        private int backgroundColor;
        private int gravity = Gravity.CENTER_HORIZONTAL;
        private int inputMode;
        private int horizontalPadding;

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        /**
         * The window's soft input mode (WindowManager.LayoutParams.SOFT_INPUT_*), on any screen.
         */
        public void setInputMode(int inputMode) {
            this.inputMode = inputMode;
        }

        public void setHorizontalPadding(int horizontalPadding) {
            this.horizontalPadding = horizontalPadding;
        }
    }

    /**
     * onActivityResult copies this list before each dispatch, so a resulter may unregister itself
     * while it is being notified.
     */
    private final ArrayList<ActivityResulter> resulters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
        FrameLayout root = new FrameLayout(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        // Config travels inside the fragment's args, so the fragment receives it as well; a
        // missing Bundle or key keeps every setting at its phone default.
        Config config = args == null ? null : (Config) args.getSerializable(EXTRA_CONFIG);
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int gravity = Gravity.CENTER_HORIZONTAL;
        if (config != null && config.inputMode != 0) {
            getWindow().setSoftInputMode(config.inputMode);
        }
        // Tablet-only layout: with maxWidth 720 on a display 1200px wide the container is 720px
        // wide and placed by config.gravity; on a 600px-wide display the width is capped at 600.
        if (config != null && getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            if (config.maxWidth > 0) {
                width = Math.min(config.maxWidth, getResources().getDisplayMetrics().widthPixels);
            }
            container.setBackgroundColor(config.backgroundColor);
            gravity = config.gravity;
            root.setPadding(config.horizontalPadding, 0, config.horizontalPadding, 0);
        }
        root.addView(container, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, gravity));
        setContentView(root);
        // After recreation the fragment manager restores the fragment into the container itself,
        // because the container gets the same id, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        }
    }

    @Override
    public void registerActivityResulter(ActivityResulter resulter) {
        resulters.add(resulter);
    }

    @Override
    public void unregisterActivityResulter(ActivityResulter resulter) {
        resulters.remove(resulter);
    }

    /**
     * Back goes to the screen first; the activity ends when the screen does not handle it.
     */
    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (!(f instanceof FragmentImpl) || !((FragmentImpl) f).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResulter r : new ArrayList<>(resulters)) {
            r.onActivityResult(requestCode, resultCode, data);
        }
    }
}
