package com.vk.stickers;

import android.content.Context;
import android.content.Intent;

import com.vk.api.base.ApiCallback;
import com.vk.api.base.ApiRequest;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.store.StoreGetUserStickers;
import com.vk.api.store.StoreSetStickersSettings;
import com.vk.dto.stickers.StickerStockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's sticker packs, in step with the server: the active ones in their order (getActive()),
 * the bought but hidden ones (getAvailable()), and two settings: suggestions
 * (isSuggestionsEnabled()) and gifts in the stickers (isGiftsEnabled(), offered when
 * isGiftsAvailable()). Packs move here once the server has taken the move; a setting changes at
 * once and goes back if the server refuses it. reload(force) loads it all and then tells the app
 * (STICKERS_RELOADED).
 */
public class Stickers {

    public static final String ACTION_RELOADED = "com.vkontakte.android.STICKERS_RELOADED";
    public static final String PERMISSION = "com.dalsaza.lite.permission.ACCESS_DATA";

    public static final Stickers INSTANCE = new Stickers();

    private Context context;
    private final List<StickerStockItem> active = new ArrayList<>();
    private final List<StickerStockItem> available = new ArrayList<>();
    private boolean suggestions;
    private boolean gifts;
    private boolean giftsAvailable;
    private boolean changed;

    /**
     * From the app's start: loads the packs.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        reload(true);
    }

    /**
     * Loads the packs and settings from the server; unless forced, only when they were changed here
     * since the last load.
     */
    public void reload(boolean force) {
        if (!force && !changed) {
            return;
        }
        new StoreGetUserStickers().setCallback(new ApiCallback<StoreGetUserStickers.Result>() {
            @Override
            public void onSuccess(StoreGetUserStickers.Result r) {
                active.clear();
                active.addAll(r.active);
                available.clear();
                available.addAll(r.available);
                suggestions = r.suggestions;
                gifts = r.gifts;
                giftsAvailable = r.giftsAvailable;
                changed = false;
                context.sendBroadcast(new Intent(ACTION_RELOADED), PERMISSION);
            }

            @Override
            public void onError(VKApiExecutionException error) {
            }
        }).execute();
    }

    public List<StickerStockItem> getActive() {
        return active;
    }

    public List<StickerStockItem> getAvailable() {
        return available;
    }

    public boolean isGiftsAvailable() {
        return giftsAvailable;
    }

    public boolean isGiftsEnabled() {
        return gifts;
    }

    public boolean isSuggestionsEnabled() {
        return suggestions;
    }

    public void setSuggestionsEnabled(boolean on) {
        if (on != suggestions) {
            suggestions = on;
            save(new StoreSetStickersSettings(on, null), () -> suggestions = !on);
        }
    }

    public void setGiftsEnabled(boolean on) {
        if (on != gifts) {
            gifts = on;
            save(new StoreSetStickersSettings(null, on), () -> gifts = !on);
        }
    }

    private void save(ApiRequest<Integer> request, Runnable undo) {
        changed = true;
        request.setCallback(new ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
            }

            @Override
            public void onError(VKApiExecutionException error) {
                undo.run();
            }
        }).execute();
    }

    /**
     * The server has made the pack active (last of the active ones) or not (first of the
     * available ones); returns the pack as it is now.
     */
    public StickerStockItem setActive(StickerStockItem item, boolean active) {
        this.active.remove(item);
        available.remove(item);
        item.setActive(active);
        if (active) {
            this.active.add(item);
        } else {
            available.add(0, item);
        }
        changed = true;
        return item;
    }

    /**
     * The server has moved the active pack at from to to.
     */
    public void move(int to, int from) {
        active.add(to, active.remove(from));
        changed = true;
    }
}
