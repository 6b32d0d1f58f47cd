package com.dalsaza.lite.fragments.m2;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.ui.Provider;
import com.dalsaza.lite.ViewUtils;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import me.grishka.appkit.fragments.BaseRecyclerFragment;
import me.grishka.appkit.views.UsableRecyclerView;

/**
 * A list in a grid of getColumnCount() columns: createAdapter() makes the adapter (getAdapter()),
 * createItemDecoration() the decoration put on the list.
 */
public abstract class GridFragment<T> extends BaseRecyclerFragment<T> {

    private GridAdapter adapter;

    protected GridFragment(int perPage) {
        super(perPage);
    }

    protected abstract GridAdapter createAdapter();

    protected abstract int getColumnCount();

    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    @Override
    public GridAdapter getAdapter() {
        if (adapter == null) {
            adapter = createAdapter();
        }
        return adapter;
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), getColumnCount());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list.addItemDecoration(createItemDecoration());
    }

    /**
     * The bar's navigation icon, which closes the screen as back does.
     */
    public void setNavigationIcon(int icon) {
        ViewUtils.setNavigationIcon(getActionBar(), icon);
    }

    /**
     * The grid's adapter; its rows make cards by their block types (Provider).
     */
    public abstract static class GridAdapter extends UsableRecyclerView.ImageAdapter<RecyclerHolder> implements Provider {
    }
}
