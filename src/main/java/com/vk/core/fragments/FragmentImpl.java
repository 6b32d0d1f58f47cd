package com.vk.core.fragments;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.vk.core.fragments.manager.parent.ParentSupportFragmentManager;
import com.vk.core.ui.tracking.UiTrackingScreen;

/**
 * The app's fragment base.
 */
public class FragmentImpl extends Fragment {

    /**
     * Names the screen for the statistics; called each time the fragment is shown.
     */
    public void fillTrackingScreen(UiTrackingScreen screen) {
    }

    @Override
    public void onResume() {
        super.onResume();
        UiTrackingScreen screen = new UiTrackingScreen();
        fillTrackingScreen(screen);
        UiTrackingScreen.shown(screen);
    }

    /**
     * Back was pressed while this screen is shown: true when the screen handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Ends the hosting activity, handing the result to the screen that started it for a result.
     */
    public void finishWithResult(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }

    /**
     * The fragments of this fragment's activity, found by FragmentEntry key.
     */
    public ParentSupportFragmentManager getFragmentManagerImpl() {
        return new ParentSupportFragmentManager(requireActivity().getSupportFragmentManager());
    }
}
