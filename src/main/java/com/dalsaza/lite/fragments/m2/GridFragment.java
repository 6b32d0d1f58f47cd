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
 * A list in a grid of d5() columns: c5() makes the adapter (getAdapter()), e5() the decoration put on the
 * list.
 */
public abstract class GridFragment<T> extends BaseRecyclerFragment<T> {

    private c adapter;

    protected GridFragment(int perPage) {
        super(perPage);
    }

    protected abstract c c5();

    protected abstract int d5();

    protected abstract RecyclerView.ItemDecoration e5();

    @Override
    public c getAdapter() {
        if (adapter == null) {
            adapter = c5();
        }
        return adapter;
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), d5());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list.addItemDecoration(e5());
    }

    /**
     * The bar's navigation icon, which closes the screen as back does.
     */
    public void q0(int icon) {
        ViewUtils.setNavigationIcon(getActionBar(), icon);
    }

    /**
     * The grid's adapter; its rows make cards by their block types (Provider).
     */
    public abstract static class c extends UsableRecyclerView.d_2<RecyclerHolder> implements Provider {
    }
}
