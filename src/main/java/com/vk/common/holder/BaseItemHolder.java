package com.vk.common.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that keeps the item it shows: bindItem(item) makes it the bound item and shows it.
 */
public abstract class BaseItemHolder<T> extends RecyclerView.ViewHolder {

    protected T item;

    public BaseItemHolder(View itemView) {
        super(itemView);
    }

    public final void bindItem(T item) {
        this.item = item;
        bind(item);
    }

    protected abstract void bind(T item);
}
