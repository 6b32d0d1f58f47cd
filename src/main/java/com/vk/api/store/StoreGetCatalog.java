/*
 * Requests the sticker store's catalog and turns the answer's "sections" array into a Result list,
 * in answer order, with each section read by StoreGetStickerSectionByName.Result.
 */
package com.vk.api.store;

import com.vk.api.base.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker store's sections (names and titles, without their packs).
 */
public class StoreGetCatalog extends ApiRequest<StoreGetCatalog.Result> {

    public StoreGetCatalog() {
        super("store.getCatalog");
    }

    @Override
    protected Result parse(JSONObject answer) throws JSONException {
        Result r = new Result();
        JSONArray a = answer.getJSONObject("response").getJSONArray("sections");
        for (int i = 0; i < a.length(); i++) {
            // getJSONObject throws on an entry that is not an object, so one bad entry fails the
            // whole parse instead of being skipped.
            r.sections.add(new StoreGetStickerSectionByName.Result(a.getJSONObject(i)));
        }
        return r;
    }

    public static class Result {
        public final List<StoreGetStickerSectionByName.Result> sections = new ArrayList<>();
    }
}
