package com.dalsaza.lite.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that shows one item.
 */
public abstract class RecyclerHolder<T> extends RecyclerView.ViewHolder {

    private T item;

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    /**
     * A row inflated from the layout for the list parent (not attached to it: the list adds it).
     */
    public RecyclerHolder(int layout, ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    /**
     * Keeps the item (getItem()) and shows it.
     */
    public void setItem(T item) {
        this.item = item;
        bind(item);
    }

    public T getItem() {
        return item;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }

    public String getString(int res) {
        return itemView.getContext().getString(res);
    }

    /**
     * Shows the item; the holder is reused, so every view it sets is set for each item.
     */
    public abstract void bind(T item);
}
