package com.dalsaza.lite.api;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.dto.common.data.VKList;

import me.grishka.appkit.fragments.BaseRecyclerFragment;

/**
 * Hands a page to its list fragment; more pages follow while the list is shorter than the total
 * (a page that reloads the list starts it again).
 */
public class SimpleListCallback<T> extends SimpleCallback<VKList<T>> {

    private final BaseRecyclerFragment<T> fragment;

    public SimpleListCallback(BaseRecyclerFragment<T> fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(VKList<T> result) {
        fragment.onDataLoaded(result, (fragment.refreshing ? 0 : fragment.data.size()) + result.size() < result.getTotal());
    }

    @Override
    public void onError(VKApiExecutionException error) {
        fragment.onError(error);
    }
}
