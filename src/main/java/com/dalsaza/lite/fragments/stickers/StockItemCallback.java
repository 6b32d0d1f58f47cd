/*
 * Receives the pack fetched by StickerClickListener, tags it with the fragment's referrer, and
 * starts the purchase. It reaches the StoreTabFragment through two levels of owner.
 */
package com.dalsaza.lite.fragments.stickers;

import android.content.Context;

import com.vk.dto.stickers.StickerStockItem;
import com.dalsaza.lite.api.SimpleCallback;

class StockItemCallback extends SimpleCallback<StickerStockItem> {
    final StickerClickListener owner;

    StockItemCallback(StickerClickListener stickerClickListener, Context context) {
        super(context);
        this.owner = stickerClickListener;
    }

    @Override
    public void onSuccess(StickerStockItem stickerStockItem) {
        stickerStockItem.setReferrer(owner.owner.getRef());
        owner.owner.purchases.purchase(stickerStockItem, null);
    }
}
