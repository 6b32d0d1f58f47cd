/*
 * Fetches one sticker pack by id, sent as "product_id", and parses the answer's "response" object
 * straight into a StickerStockItem.
 */
package com.vk.api.store;

import com.vk.api.base.ApiRequest;
import com.vk.dto.stickers.StickerStockItem;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreGetStickerStockItemById extends ApiRequest<StickerStockItem> {

    public StoreGetStickerStockItemById(int id) {
        super("store.getStockItemById");
        param("product_id", id);
    }

    @Override
    protected StickerStockItem parse(JSONObject answer) throws JSONException {
        return new StickerStockItem(answer.getJSONObject("response"));
    }
}
