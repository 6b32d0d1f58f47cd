package com.vk.extensions;

import com.vk.navigation.Navigator;
import com.dalsaza.lite.TabletDialogActivity;

public class NavigatorExt {

    /**
     * How TabletDialogActivity shows the screen on a tablet.
     */
    public static void setTabletConfig(Navigator navigator, TabletDialogActivity.Config config) {
        navigator.args.putSerializable(TabletDialogActivity.EXTRA_CONFIG, config);
    }
}
