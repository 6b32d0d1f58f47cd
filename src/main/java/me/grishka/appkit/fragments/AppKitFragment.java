package me.grishka.appkit.fragments;

import android.content.Context;
import android.content.res.Configuration;

import com.vk.core.fragments.FragmentImpl;

public class AppKitFragment extends FragmentImpl {

    /**
     * Whether the device is a tablet (smallest width 600dp or more).
     */
    protected boolean I;

    /**
     * The screen's current width in dp.
     */
    protected int J;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        readConfiguration(context.getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        readConfiguration(newConfig);
    }

    private void readConfiguration(Configuration c) {
        I = c.smallestScreenWidthDp >= 600;
        J = c.screenWidthDp;
    }
}
