package com.dalsaza.lite.ui.util;

/**
 * What a segmented list shows: its rows, each an item or a section header.
 */
public abstract class Segmenter {

    public abstract int getCount();

    public abstract boolean isHeader(int position);

    /**
     * The row's item; for a header row, the section's title.
     */
    public abstract Object getItem(int position);

    /**
     * Called as a row is shown, so a segmenter can load what follows it.
     */
    public void onShow(int position) {
    }
}
