package com.vk.core.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * A filled rectangle with a stroke along its edge, inside its bounds.
 */
public class InnerStrokeDrawable extends GradientDrawable {

    public InnerStrokeDrawable(int fillColor, int strokeColor, int strokeWidth, float radius) {
        setColor(fillColor);
        setStroke(strokeWidth, strokeColor);
        setCornerRadius(radius);
    }
}
