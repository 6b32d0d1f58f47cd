/*
 * Holds a flat list of rows with no headers; setItems copies the given list in place of the
 * previous rows.
 */
package com.dalsaza.lite.ui.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The items given, in one section without a header.
 */
public class SectionSegmenter extends Segmenter {

    private final ArrayList<Object> items = new ArrayList<>();

    public void setItems(List<?> list) {
        items.clear();
        items.addAll(list);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isHeader(int position) {
        return false;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
}
