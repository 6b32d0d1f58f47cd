/*
 * Fetches the user's packs and sticker settings in one call. parse reads "active" and "available"
 * through add, which appends each entry to the matching list, then copies the three flags. Both
 * arrays are required, so a missing one makes getJSONArray throw, while a missing flag reads as
 * false.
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
 * The user's bought packs, active (in their order) and available, and the sticker settings.
 */
public class StoreGetUserStickers extends ApiRequest<StoreGetUserStickers.Result> {

    public StoreGetUserStickers() {
        super("store.getUserStickers");
    }

    @Override
    protected Result parse(JSONObject answer) throws JSONException {
        JSONObject o = answer.getJSONObject("response");
        Result r = new Result();
        add(o.getJSONArray("active"), r.active);
        add(o.getJSONArray("available"), r.available);
        r.suggestions = o.optBoolean("suggestions");
        r.gifts = o.optBoolean("gifts");
        r.giftsAvailable = o.optBoolean("gifts_available");
        return r;
    }

    /**
     * Appends in array order, so each list keeps the order the server sent, which for active is
     * the order the user arranged; any non-object entry fails the parse.
     */
    private static void add(JSONArray a, List<StickerStockItem> to) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            to.add(new StickerStockItem(a.getJSONObject(i)));
        }
    }

    public static class Result {
        public final List<StickerStockItem> active = new ArrayList<>();
        public final List<StickerStockItem> available = new ArrayList<>();
        public boolean suggestions;
        public boolean gifts;
        public boolean giftsAvailable;
    }
}
