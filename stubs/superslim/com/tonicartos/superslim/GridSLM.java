package com.tonicartos.superslim;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Stands in for SuperSLIM's grid section layout, which no served package carries: only its
 * LayoutParams, the row parameters segmented lists bind (laid out by GridLayoutManager here).
 */
public class GridSLM {

    public static class LayoutParams extends GridLayoutManager.LayoutParams {

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
