/*
 * Holds the app's dialog Builder, which only passes its context on to the platform
 * AlertDialog.Builder.
 */
package com.vk.core.dialogs.alert;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialogs.
 */
public class VkAlertDialog {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
