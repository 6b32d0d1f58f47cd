package me.grishka.appkit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vk.api.sdk.exceptions.VKApiExecutionException;

import java.util.ArrayList;
import java.util.List;

import me.grishka.appkit.views.UsableRecyclerView;

/**
 * A list loaded page by page: doLoadData(offset, count) asks for a page, onDataLoaded(items, more)
 * receives it, and scrolling near the end asks for the next one. Pulling the list down loads it
 * again (setRefreshEnabled).
 */
public abstract class BaseRecyclerFragment<T> extends LoaderFragment {

    /**
     * Items before the end at which the next page is asked for.
     */
    private static final int PRELOAD_ITEMS = 5;

    /**
     * The items loaded so far.
     */
    public final ArrayList<T> data = new ArrayList<>();

    /**
     * Items loaded ahead of the shown ones.
     */
    public final ArrayList<T> preloadedData = new ArrayList<>();

    /**
     * Whether the list is being loaded again: the next page to arrive replaces the items.
     */
    public boolean refreshing;

    public UsableRecyclerView list;

    protected final int perPage;

    /**
     * A layout holding the list as @id/list; 0 gives a bare list.
     */
    protected int listLayout;

    private boolean moreAvailable;
    private boolean refreshEnabled = true;
    private SwipeRefreshLayout refreshLayout;
    private int emptyText;
    private TextView emptyView;

    protected BaseRecyclerFragment(int perPage) {
        this.perPage = perPage;
    }

    public abstract RecyclerView.Adapter<?> getAdapter();

    /**
     * A layout holding the list as @id/list (and a text shown while it is empty as @id/empty).
     */
    protected void setListLayout(int layout) {
        listLayout = layout;
    }

    /**
     * The text shown while the list is empty.
     */
    public void setEmptyText(int text) {
        emptyText = text;
        if (emptyView != null) {
            emptyView.setText(text);
        }
    }

    /**
     * Asks for a page; the answer goes to onDataLoaded(...), or to onError.
     */
    protected abstract void doLoadData(int offset, int count);

    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (listLayout != 0) {
            view = inflater.inflate(listLayout, container, false);
            list = view.findViewById(com.dalsaza.lite.R.id.list);
            emptyView = view.findViewById(com.dalsaza.lite.R.id.empty);
            if (emptyView != null && emptyText != 0) {
                emptyView.setText(emptyText);
            }
        } else {
            view = list = new UsableRecyclerView(getActivity());
        }
        list.setLayoutManager(createLayoutManager());
        list.setAdapter(getAdapter());
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                int last = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
                if (moreAvailable && !loading && last >= list.getAdapter().getItemCount() - 1 - PRELOAD_ITEMS) {
                    loading = true;
                    doLoadData(data.size(), perPage);
                }
            }
        });
        refreshLayout = new SwipeRefreshLayout(getActivity());
        refreshLayout.addView(view);
        refreshLayout.setOnChildScrollUpCallback((parent, child) -> list.canScrollVertically(-1));
        refreshLayout.setEnabled(refreshEnabled);
        refreshLayout.setOnRefreshListener(() -> {
            refreshing = true;
            loading = true;
            doLoadData(0, perPage);
        });
        return refreshLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        list = null;
        emptyView = null;
        refreshLayout = null;
    }

    @Override
    protected void doLoadData() {
        doLoadData(0, perPage);
    }

    /**
     * A page has arrived: its items are added and shown.
     */
    public void onDataLoaded(List<T> items, boolean more) {
        loaded = true;
        loading = false;
        currentRequest = null;
        if (refreshing) {
            refreshing = false;
            data.clear();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        data.addAll(items);
        moreAvailable = more;
        updateList();
        showContent();
    }

    @Override
    public void onError(VKApiExecutionException error) {
        super.onError(error);
        refreshing = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Redraws the list after its items changed.
     */
    public void updateList() {
        if (list != null) {
            getAdapter().notifyDataSetChanged();
        }
        if (emptyView != null) {
            emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Turns loading the list again by pulling it down on or off.
     */
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }
}
