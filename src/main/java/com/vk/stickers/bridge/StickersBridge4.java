package com.vk.stickers.bridge;

import android.content.Context;

import com.vk.dto.stickers.StickerStockItem;
import com.vk.stickers.StickerPackFragment;

/**
 * The stickers part's way in for the app's screens: a() the bridge, c() its router.
 */
public class StickersBridge4 {

    private static final StickersBridge4 INSTANCE = new StickersBridge4();

    private final Router router = new Router();

    public static StickersBridge4 a() {
        return INSTANCE;
    }

    public Router c() {
        return router;
    }

    public static class Router {

        /**
         * Opens the pack's screen.
         */
        public void a(Context context, StickerStockItem item, GiftData gift) {
            new StickerPackFragment.Builder(item).open(context);
        }
    }
}
