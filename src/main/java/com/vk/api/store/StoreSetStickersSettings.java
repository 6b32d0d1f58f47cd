package com.vk.api.store;

import com.vk.api.base.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the sticker settings; a null one is left as it is.
 */
public class StoreSetStickersSettings extends ApiRequest<Integer> {

    public StoreSetStickersSettings(Boolean suggestions, Boolean gifts) {
        super("store.setStickersSettings");
        param("suggestions", suggestions == null ? null : suggestions ? 1 : 0);
        param("gifts", gifts == null ? null : gifts ? 1 : 0);
    }

    @Override
    protected Integer parse(JSONObject answer) throws JSONException {
        return answer.getInt("response");
    }
}
