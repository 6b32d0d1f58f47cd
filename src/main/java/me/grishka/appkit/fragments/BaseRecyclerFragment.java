package me.grishka.appkit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.grishka.appkit.views.UsableRecyclerView;

/**
 * A list loaded page by page: h(offset, count) asks for a page, e(items, more) receives it, and
 * scrolling near the end asks for the next one.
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

    public UsableRecyclerView Z;

    protected final int perPage;

    /**
     * A layout holding the list as @id/list; 0 gives a bare list.
     */
    protected int listLayout;

    private boolean moreAvailable;
    private boolean pagingEnabled = true;

    protected BaseRecyclerFragment(int perPage) {
        this.perPage = perPage;
    }

    public abstract RecyclerView.Adapter<?> Y4();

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
        } else {
            view = Z = new UsableRecyclerView(getActivity());
        }
        Z.setLayoutManager(createLayoutManager());
        Z.setAdapter(Y4());
        Z.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                int last = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
                if (pagingEnabled && moreAvailable && !R && last >= list.getAdapter().getItemCount() - 1 - PRELOAD_ITEMS) {
                    R = true;
                    h(g0.size(), perPage);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Z = null;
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
        g0.addAll(items);
        moreAvailable = more;
        K();
        P3();
    }

    /**
     * Redraws the list after its items changed.
     */
    public void K() {
        if (Z != null) {
            Y4().notifyDataSetChanged();
        }
    }

    /**
     * Turns asking for further pages on scroll on or off.
     */
    public void x0(boolean enabled) {
        pagingEnabled = enabled;
    }
}
