package com.dalsaza.lite.fragments.stickers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.api.store.StoreGetCatalog;
import com.vk.dto.stickers.StickerStockItem;
import com.vk.imageloader.view.VKImageView;
import com.vk.stickers.bridge.GiftData;
import com.vk.stickers.bridge.StickersBridge4;
import com.dalsaza.lite.R;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

/**
 * A pack's row in a store tab: picture, title and a buy button (its tag the pack) handled by the
 * tab's click listener; a tap on the row opens the pack, with the tab's ref as its referrer.
 */
class StickerStoreListHolder extends RecyclerHolder<StickerStockItem> {

    private final VKImageView photoView;
    private final TextView titleView;
    private final TextView buyButton;
    private StickerStockItem item;

    /**
     * catalog: the catalog the tab's section is from.
     */
    StickerStoreListHolder(ViewGroup parent, View.OnClickListener buyListener, StoreGetCatalog.Result catalog, String ref) {
        super(R.layout.sticker_store_item, parent);
        photoView = findView(R.id.photo);
        titleView = findView(R.id.title);
        buyButton = findView(R.id.buy);
        buyButton.setOnClickListener(buyListener);
        itemView.setOnClickListener(v -> {
            item.setReferrer(ref);
            StickersBridge4.getInstance().getRouter().openPack(v.getContext(), item, GiftData.NONE);
        });
    }

    @Override
    public void bind(StickerStockItem item) {
        this.item = item;
        photoView.load(item.getImageUrl());
        titleView.setText(item.getTitle());
        buyButton.setTag(item);
        buyButton.setText(item.isPurchased() ? R.string.sticker_store_purchased : R.string.sticker_store_buy);
    }
}
