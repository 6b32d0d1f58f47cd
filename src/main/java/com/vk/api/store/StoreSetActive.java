package com.vk.api.store;

import com.vk.api.base.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a bought pack (last of the active ones) or hides it (first of the available ones).
 */
public class StoreSetActive extends ApiRequest<Integer> {

    public StoreSetActive(int id, boolean active) {
        super("store.setActive");
        param("product_id", id);
        param("active", active ? 1 : 0);
    }

    @Override
    protected Integer parse(JSONObject answer) throws JSONException {
        return answer.getInt("response");
    }
}
