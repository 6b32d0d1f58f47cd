/*
 * Keeps one query's results for a segmented list: search loads page zero, onShow asks for the next
 * page once the last row shows, and each answer updates items and more, then redraws the attached
 * list. At most one request is kept: starting another disposes the one before it.
 */
package com.dalsaza.lite.ui.util;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.base.ApiRequest;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.dto.common.data.PaginatedList;
import com.dalsaza.lite.api.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Search results under a title header, asked from the API page by page as the rows are shown.
 */
public class SearchSegmenter<T> extends Segmenter {

    public interface DataProvider<T> {
        ApiRequest<? extends PaginatedList<? extends T>> createRequest(String query, int offset, int count);
    }

    private final DataProvider<T> provider;
    /**
     * Page size asked of the provider.
     */
    private final int count;
    private final ArrayList<T> items = new ArrayList<>();
    private String title;
    private String query;
    /**
     * Whether the reported total is larger than the rows loaded so far.
     */
    private boolean more;
    /**
     * The request in flight, null when none; while it is set, onShow starts no new page.
     */
    private Disposable request;
    private RecyclerView list;

    public SearchSegmenter(DataProvider<T> provider, int count) {
        this.provider = provider;
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<? extends T> list) {
        items.clear();
        items.addAll(list);
    }

    /**
     * The list redrawn when results arrive.
     */
    public void attachTo(RecyclerView list) {
        this.list = list;
    }

    /**
     * Asks for the query's first page; with clear, the rows shown so far go at once rather than
     * when the answer comes.
     */
    public void search(String query, boolean clear) {
        this.query = query;
        if (clear) {
            items.clear();
            more = false;
            notifyList();
        }
        load(0);
    }

    private void load(final int offset) {
        if (request != null) {
            // A superseded answer, for an earlier query or page, is dropped before it reaches
            // items.
            request.dispose();
        }
        // The callback gets the list's context when a list is attached, and null otherwise.
        request = provider.createRequest(query, offset, count).setCallback(new SimpleCallback<PaginatedList<? extends T>>(list == null ? null : list.getContext()) {
            @Override
            public void onSuccess(PaginatedList<? extends T> page) {
                request = null;
                // Page zero replaces the rows, so a search without clear keeps the old ones until
                // this point.
                if (offset == 0) {
                    items.clear();
                }
                items.addAll(page);
                // Example: pages of 20 with a total of 45 leave more true after 20 and 40 rows,
                // and false after 45.
                more = items.size() < page.getTotal();
                notifyList();
            }

            @Override
            public void onError(VKApiExecutionException error) {
                // Cleared so that a later show of the last row can ask for the page again.
                request = null;
                super.onError(error);
            }
        }).execute();
    }

    private void notifyList() {
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    private int headerCount() {
        // A title adds one header row at position 0 and shifts the items by one: with a title,
        // getItem(3) returns items.get(2).
        return title != null ? 1 : 0;
    }

    @Override
    public int getCount() {
        return headerCount() + items.size();
    }

    @Override
    public boolean isHeader(int position) {
        return position < headerCount();
    }

    @Override
    public Object getItem(int position) {
        return isHeader(position) ? title : items.get(position - headerCount());
    }

    @Override
    public void onShow(int position) {
        // Only the last row triggers a load, and only with more to load and nothing in flight; the
        // next offset is the number of items so far.
        if (more && request == null && position == getCount() - 1) {
            load(items.size());
        }
    }
}
