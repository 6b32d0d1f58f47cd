package com.vk.navigation;

import android.content.Intent;

/**
 * Gets the results that reach the activity it registered with.
 */
public interface ActivityResulter {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
