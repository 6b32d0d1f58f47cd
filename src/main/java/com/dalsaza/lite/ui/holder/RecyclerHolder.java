package com.dalsaza.lite.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that shows one item.
 */
public abstract class RecyclerHolder<T> extends RecyclerView.ViewHolder {

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows the item; the holder is reused, so every view it sets is set for each item.
     */
    public abstract void bind(T item);
}
