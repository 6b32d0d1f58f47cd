/*
 * Wraps one drawable as a single layer and tints it with a SRC_IN colour filter, so the colour
 * shows only where the source drawable is opaque.
 */
package com.vk.core.drawable;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A drawable's shape filled with one colour.
 */
public class RecoloredDrawable extends LayerDrawable {

    public RecoloredDrawable(Drawable drawable, int color) {
        super(new Drawable[]{drawable.mutate()});
        setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }
}
