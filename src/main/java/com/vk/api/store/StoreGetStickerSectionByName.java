/*
 * Asks for one store section by its name and reads the answer's "response" object into a Result of
 * name, title and packs. The same Result constructor also reads the catalog's sections, so it must
 * accept objects that have no "items" array.
 */
package com.vk.api.store;

import com.vk.api.base.ApiRequest;
import com.vk.dto.stickers.StickerStockItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A store section with its packs.
 */
public class StoreGetStickerSectionByName extends ApiRequest<StoreGetStickerSectionByName.Result> {

    public StoreGetStickerSectionByName(String name) {
        super("store.getStickersSection");
        param("name", name);
    }

    @Override
    protected Result parse(JSONObject answer) throws JSONException {
        return new Result(answer.getJSONObject("response"));
    }

    public static class Result {
        public final String name;
        public final String title;
        /**
         * Empty when the section came without its packs (in the catalog).
         */
        public final List<StickerStockItem> items = new ArrayList<>();

        public Result(JSONObject o) {
            // optString gives an empty string, not null, when the key is missing, so name and
            // title are never null here.
            name = o.optString("name");
            title = o.optString("title");
            JSONArray a = o.optJSONArray("items");
            // The null check in the loop condition leaves items empty when the object has no
            // "items" array, as happens for sections read from the catalog.
            for (int i = 0; a != null && i < a.length(); i++) {
                items.add(new StickerStockItem(a.optJSONObject(i)));
            }
        }
    }
}
