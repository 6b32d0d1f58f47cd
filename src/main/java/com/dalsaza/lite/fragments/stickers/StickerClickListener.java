/*
 * Handles taps on a sticker pack row, whose view carries its StickerStockItem as a tag. For a pack
 * not yet purchased, it fetches a fresh copy by id and passes it to StockItemCallback to start the
 * purchase.
 */
package com.dalsaza.lite.fragments.stickers;

import android.view.View;

import com.vk.api.base.ApiCallbackDisposable;
import com.vk.api.store.StoreGetStickerStockItemById;
import com.vk.dto.stickers.StickerStockItem;

class StickerClickListener implements View.OnClickListener {
    final StoreTabFragment owner;

    StickerClickListener(StoreTabFragment storeTabFragment) {
        this.owner = storeTabFragment;
    }

    @Override
    public void onClick(final View view) {
        // The view is disabled for 300 ms, so repeated taps within that window do not start extra
        // requests.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 300L);
        StickerStockItem stickerStockItem = (StickerStockItem) view.getTag();
        if (!stickerStockItem.isPurchased()) {
            ApiCallbackDisposable requestDisposable = new StoreGetStickerStockItemById(stickerStockItem.getId()).setCallback(new StockItemCallback(this, view.getContext()));
            requestDisposable.setContext(view.getContext());
            requestDisposable.execute();
        }
    }
}
