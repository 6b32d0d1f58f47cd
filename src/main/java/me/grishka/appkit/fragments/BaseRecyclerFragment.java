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
 * A list loaded page by page: h(offset, count) asks for a page, e(items, more) receives it, and
 * scrolling near the end asks for the next one. Pulling the list down loads it again (x0).
 */
public abstract class BaseRecyclerFragment<T> extends LoaderFragment {

    /**
     * Items before the end at which the next page is asked for.
     */
    private static final int PRELOAD_ITEMS = 5;

    /**
     * The items loaded so far.
     */
    public final ArrayList<T> g0 = new ArrayList<>();

    /**
     * Items loaded ahead of the shown ones.
     */
    public final ArrayList<T> h0 = new ArrayList<>();

    /**
     * Whether the list is being loaded again: the next page to arrive replaces the items.
     */
    public boolean m0;

    public UsableRecyclerView Z;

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

    public abstract RecyclerView.Adapter<?> Y4();

    /**
     * A layout holding the list as @id/list (and a text shown while it is empty as @id/empty).
     */
    protected void s0(int layout) {
        listLayout = layout;
    }

    /**
     * The text shown while the list is empty.
     */
    public void G(int text) {
        emptyText = text;
        if (emptyView != null) {
            emptyView.setText(text);
        }
    }

    /**
     * Asks for a page; the answer goes to e(...), or to onError and R = false.
     */
    protected abstract void h(int offset, int count);

    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (listLayout != 0) {
            view = inflater.inflate(listLayout, container, false);
            Z = view.findViewById(com.dalsaza.lite.R.id.list);
            emptyView = view.findViewById(com.dalsaza.lite.R.id.empty);
            if (emptyView != null && emptyText != 0) {
                emptyView.setText(emptyText);
            }
        } else {
            view = Z = new UsableRecyclerView(getActivity());
        }
        Z.setLayoutManager(createLayoutManager());
        Z.setAdapter(Y4());
        Z.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                int last = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
                if (moreAvailable && !R && last >= list.getAdapter().getItemCount() - 1 - PRELOAD_ITEMS) {
                    R = true;
                    h(g0.size(), perPage);
                }
            }
        });
        refreshLayout = new SwipeRefreshLayout(getActivity());
        refreshLayout.addView(view);
        refreshLayout.setOnChildScrollUpCallback((parent, child) -> Z.canScrollVertically(-1));
        refreshLayout.setEnabled(refreshEnabled);
        refreshLayout.setOnRefreshListener(() -> {
            m0 = true;
            R = true;
            h(0, perPage);
        });
        return refreshLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Z = null;
        emptyView = null;
        refreshLayout = null;
    }

    @Override
    protected void doLoadData() {
        h(0, perPage);
    }

    /**
     * A page has arrived: its items are added and shown.
     */
    public void e(List<T> items, boolean more) {
        Q = true;
        R = false;
        T = null;
        if (m0) {
            m0 = false;
            g0.clear();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        g0.addAll(items);
        moreAvailable = more;
        K();
        P3();
    }

    @Override
    public void onError(VKApiExecutionException error) {
        super.onError(error);
        m0 = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Redraws the list after its items changed.
     */
    public void K() {
        if (Z != null) {
            Y4().notifyDataSetChanged();
        }
        if (emptyView != null) {
            emptyView.setVisibility(g0.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Turns loading the list again by pulling it down on or off.
     */
    public void x0(boolean enabled) {
        refreshEnabled = enabled;
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }
}
