package com.dalsaza.lite;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {

    /**
     * Shows icon as the bar's navigation button (it arrives as the menu item android.R.id.home).
     */
    public static void setNavigationIcon(ActionBar bar, int icon) {
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeAsUpIndicator(icon);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
