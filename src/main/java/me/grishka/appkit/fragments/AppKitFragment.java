package me.grishka.appkit.fragments;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MenuItem;

import com.vk.core.fragments.FragmentImpl;

public class AppKitFragment extends FragmentImpl {

    /**
     * Whether the device is a tablet (smallest width 600dp or more).
     */
    protected boolean isTablet;

    /**
     * The screen's current width in dp.
     */
    protected int screenWidthDp;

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

    /**
     * The bar above the screen: the hosting activity's action bar.
     */
    public ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    public void setTitle(int title) {
        getActivity().setTitle(title);
    }

    /**
     * The bar's navigation icon closes the screen as back does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The screen stops being the one shown among its parent's pages; called by that parent.
     */
    public void onDeactivated() {
    }

    private void readConfiguration(Configuration c) {
        isTablet = c.smallestScreenWidthDp >= 600;
        screenWidthDp = c.screenWidthDp;
    }
}
