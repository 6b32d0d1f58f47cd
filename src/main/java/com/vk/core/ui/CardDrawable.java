package com.vk.core.ui;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

/**
 * A card's background: filled with color, its corners rounded by radius unless flat.
 */
public class CardDrawable extends GradientDrawable {

    public CardDrawable(Resources res, int color, int radius, boolean flat) {
        setColor(color);
        setCornerRadius(flat ? 0 : radius);
    }
}
