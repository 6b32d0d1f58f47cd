package com.vk.api.store;

import com.vk.api.base.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves an active pack to just before the pack before, or else just after the pack after (-1: none).
 */
public class StoreReorderProducts extends ApiRequest<Integer> {

    public StoreReorderProducts(int id, int before, int after) {
        super("store.reorderProducts");
        param("product_id", id);
        param("before", before);
        param("after", after);
    }

    @Override
    protected Integer parse(JSONObject answer) throws JSONException {
        return answer.getInt("response");
    }
}
