package com.vk.stickers.bridge;

import android.content.Context;

import com.vk.dto.stickers.StickerStockItem;
import com.vk.stickers.StickerPackFragment;

/**
 * The stickers part's way in for the app's screens: getInstance() the bridge,
 * getRouter() its router.
 */
public class StickersBridge4 {

    private static final StickersBridge4 INSTANCE = new StickersBridge4();

    private final Router router = new Router();

    public static StickersBridge4 getInstance() {
        return INSTANCE;
    }

    public Router getRouter() {
        return router;
    }

    public static class Router {

        /**
         * Opens the pack's screen.
         */
        public void openPack(Context context, StickerStockItem item, GiftData gift) {
            new StickerPackFragment.Builder(item).open(context);
        }
    }
}
