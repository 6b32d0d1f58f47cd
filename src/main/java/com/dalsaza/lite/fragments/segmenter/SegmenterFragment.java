/*
 * Base for paged lists whose rows come from a Segmenter that marks each position as a header or an
 * item. The adapter is created once and takes its segmenter from getSegmenter() at that moment;
 * updateSegmenter() swaps in whatever getSegmenter() returns now. The layout manager is a
 * GridLayoutManager whose column count is recalculated on every layout pass, and its span lookup
 * asks the adapter's current segmenter about headers. Loading starts when the view is created if
 * no data is loaded yet.
 */
package com.dalsaza.lite.fragments.segmenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tonicartos.superslim.GridSLM;
import com.vk.core.view.FastScroller;
import com.dalsaza.lite.ui.decorations.CardItemDecoration;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.dalsaza.lite.ui.util.Segmenter;

import me.grishka.appkit.fragments.BaseRecyclerFragment;

/**
 * A paged list shown through a Segmenter, in a grid of calculateColumnCount() columns (headers
 * take a whole row); the subclass picks the live segmenter and updateSegmenter() switches to it.
 */
public abstract class SegmenterFragment<T> extends BaseRecyclerFragment<T> {

    protected int cardPadding;
    protected int sidePadding;

    private SegmenterAdapter adapter;

    protected SegmenterFragment(int perPage) {
        super(perPage);
    }

    protected abstract SegmenterAdapter createSegmenterCallbacks();

    protected abstract Segmenter getSegmenter();

    protected abstract int calculateColumnCount();

    protected abstract CardItemDecoration createItemDecoration();

    @Override
    public SegmenterAdapter getAdapter() {
        if (adapter == null) {
            adapter = createSegmenterCallbacks();
        }
        return adapter;
    }

    /**
     * Replaces the segmenter that both the adapter and the span lookup read; it sends the adapter
     * no change notification.
     */
    protected void updateSegmenter() {
        getAdapter().segmenter = getSegmenter();
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // Starts with one column; onLayoutChildren sets the real count before each layout, so a
        // new value from calculateColumnCount, for example after rotation, applies on the next
        // pass.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                setSpanCount(calculateColumnCount());
                super.onLayoutChildren(recycler, state);
            }
        };
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 columns a header position gets span 3 and fills its row, while an item
                // gets 1; the count comes from manager.getSpanCount(), so it follows the value
                // last set.
                return getAdapter().segmenter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });
        return manager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list.addItemDecoration(createItemDecoration());
        // Data is requested only when none is loaded yet, so a view created again does not send a
        // second request.
        if (!loaded) {
            loadData();
        }
    }

    /**
     * Rows of the live segmenter: headers from createHeaderHolder, items from createItemHolder.
     */
    public abstract class SegmenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScroller.TitleProvider {

        /**
         * -1 marks header rows, so getItemType must return other values to keep the two view types
         * apart.
         */
        private static final int HEADER = -1;

        /**
         * This is set when getAdapter() first builds the adapter, so getSegmenter() must already
         * return a usable segmenter at that point.
         */
        Segmenter segmenter = getSegmenter();

        public abstract int getItemType(int position);

        public abstract RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent);

        public abstract RecyclerHolder<T> createItemHolder(ViewGroup parent);

        public abstract void bindHeader(RecyclerView.ViewHolder holder, GridSLM.LayoutParams params, int position);

        /**
         * The fast scroller's label for a row of the given section.
         */
        public abstract String getSectionTitle(int sectionIndex, int position);

        public Object getItem(int position) {
            return segmenter.getItem(position);
        }

        @SuppressWarnings("unchecked")
        public void bindItem(RecyclerHolder<T> holder, GridSLM.LayoutParams params, int position) {
            holder.setItem((T) getItem(position));
        }

        /**
         * An item fills its grid cell.
         */
        protected void setupLayoutParams(GridSLM.LayoutParams params) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        @Override
        public int getItemCount() {
            return segmenter.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return segmenter.isHeader(position) ? HEADER : getItemType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == HEADER ? createHeaderHolder(parent) : createItemHolder(parent);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Tells the segmenter which position is about to be shown, before its row is bound.
            segmenter.onShow(position);
            ViewGroup.LayoutParams current = holder.itemView.getLayoutParams();
            // Wraps the row's existing layout params, or full-width wrap-content params for a
            // fresh view, in GridSLM params. These go to the bind methods and are then set back on
            // the view, so a bind may adjust them.
            GridSLM.LayoutParams params = new GridSLM.LayoutParams(current != null ? current : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (segmenter.isHeader(position)) {
                bindHeader(holder, params, position);
            } else {
                bindItem((RecyclerHolder<T>) holder, params, position);
            }
            holder.itemView.setLayoutParams(params);
        }

        @Override
        public String getTitle(int position) {
            // Every segmenter here shows a single section.
            return segmenter.isHeader(position) ? null : getSectionTitle(0, position);
        }
    }
}
