package com.dalsaza.lite.ui.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a grid's cells: spacing between neighbouring columns and between rows, none at the edges;
 * the columns keep equal widths.
 */
public class FitGridItemDecoration extends RecyclerView.ItemDecoration {

    private int columns = 1;
    private int spacing;

    public void setColumns(int columns, int spacing) {
        this.columns = columns;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % columns;
        outRect.set(spacing * column / columns, position >= columns ? spacing : 0, spacing - spacing * (column + 1) / columns, 0);
    }
}
