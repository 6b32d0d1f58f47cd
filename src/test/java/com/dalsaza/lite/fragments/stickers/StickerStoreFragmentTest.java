/*
 * Opens the sticker store while holding the server's monitor, so the catalog arrives and the tabs
 * are made while the sections wait. This lets the empty, loading state of the first tab be checked
 * before the eight packs fill it. The tests then use the BillingStore stub, whose static request
 * list records every billing Intent and whose setPaid flag decides whether a purchase is granted.
 * Broadcasts and the server's data are also changed directly to check that the store follows them.
 */
package com.dalsaza.lite.fragments.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.store.StoreGetStickerStockItemById;
import com.vk.dto.stickers.StickerStockItem;
import com.vk.navigation.Navigator;
import com.vk.stickers.Stickers;
import com.dalsaza.lite.R;
import com.dalsaza.lite.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import billingstore.BillingStore;

@RunWith(RobolectricTestRunner.class)
public class StickerStoreFragmentTest {

    private ApiServer server;
    private StickerStoreFragment store;
    private StoreTabFragment tab;

    @Before
    public void open() throws Exception {
        server = ApiServer.start();
        System.setProperty("api.url", server.url());
        // BillingStore.requests is static, so it is cleared to keep earlier tests' requests from
        // being counted.
        BillingStore.requests.clear();
        // While the test holds the server, requests wait: the catalog is let through, the sections not.
        synchronized (server) {
            store = Screens.open(new Navigator(StickerStoreFragment.class));
            // server.wait(20) gives up the monitor for at most 20 ms at a time, and idle()
            // delivers any answer on the main thread. The loop ends once the catalog has produced
            // the tabs.
            while (store.tabs.isEmpty()) {
                server.wait(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            tab = store.tabs.get(0);
            // While the list is still empty, the first child of the tab view is visible; it is
            // GONE once the eight packs have loaded.
            assertEquals(View.VISIBLE, ((ViewGroup) tab.getView()).getChildAt(0).getVisibility());
            assertEquals(0, list().getAdapter().getItemCount());
        }
        // Leaving the synchronized block lets the section requests through, so the first tab fills
        // with eight packs.
        Screens.waitFor(() -> list().getAdapter().getItemCount() == 8);
        assertEquals(View.GONE, ((ViewGroup) tab.getView()).getChildAt(0).getVisibility());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The tab's list is the second child of its root view.
     */
    private RecyclerView list() {
        return (RecyclerView) ((ViewGroup) tab.getView()).getChildAt(1);
    }

    /**
     * Exact measuring and layout bind holders for the rows that fit in height. A short height lets
     * the list scroll.
     */
    private RecyclerView layOut(int height) {
        RecyclerView list = list();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, height);
        return list;
    }

    /**
     * 3000 px is tall enough for every position these tests read, up to 4.
     */
    private TextView buyButton(int position) {
        RecyclerView list = layOut(3000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.buy);
    }

    @Test
    public void buyingAPackNotBoughtAsksTheBillingStoreWhichGrantsNothing() throws Exception {
        assertEquals("Bears", ((TextView) ((View) buyButton(0).getParent()).findViewById(R.id.title)).getText());
        // Bears (product id 5) is not bought, so tapping it asks billing with payload "store". By
        // default the stub grants nothing, so the server still reports the pack unpurchased and
        // the button still reads Buy.
        buyButton(0).performClick();
        Screens.waitFor(() -> !BillingStore.requests.isEmpty());
        Intent asked = BillingStore.requests.get(0);
        assertEquals("5", asked.getStringExtra(BillingStore.EXTRA_PRODUCT_ID));
        assertEquals("store", asked.getStringExtra(BillingStore.EXTRA_PAYLOAD));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new StoreGetStickerStockItemById(5).run().isPurchased());
        assertEquals("Buy", buyButton(0).getText().toString());

        assertEquals("Bought", buyButton(1).getText().toString());
        // Pack 1 is already bought, so tapping it sends no billing request and the count stays at
        // one.
        buyButton(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BillingStore.requests.size());
    }

    @Test
    public void aPaidAnswerGoesToThePurchaseListener() throws Exception {
        StickerStockItem[] bought = {null};
        StickerStockItem item = new StoreGetStickerStockItemById(6).run();
        // setPaid(true) makes the stub answer as paid. It is reset in finally so other tests see
        // the unpaid default.
        BillingStore.setPaid(true);
        try {
            tab.purchases.purchase(item, p -> bought[0] = p);
            Screens.waitFor(() -> bought[0] != null);
        } finally {
            BillingStore.setPaid(false);
        }
        assertEquals(item, bought[0]);
    }

    @Test
    public void broadcastsUpdateAPackOrReloadTheStoreAndScrollingIsReported() throws Exception {
        StickerStockItem bears = new StickerStockItem(new JSONObject("{\"id\":5,\"title\":\"Bears\",\"purchased\":true}"));
        // STICKERS_UPDATED carries one item, and only that pack's row changes, here to Bought.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.vkontakte.android.STICKERS_UPDATED").putExtra("item", bears), Stickers.PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bought", buyButton(0).getText().toString());

        synchronized (server) {
            // The server's data is changed under its monitor. Pack 7's row (position 4) keeps
            // showing Buy until STICKERS_RELOADED makes the store load again.
            server.data.getJSONObject("sticker_user").getJSONArray("available").put(7);
        }
        assertEquals("Buy", buyButton(4).getText().toString());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.vkontakte.android.STICKERS_RELOADED"), Stickers.PERMISSION);
        Screens.waitFor(() -> buyButton(4).getText().toString().equals("Bought"));

        assertEquals(0f, store.strip.getElevation(), 0);
        // At 600 px the list can scroll 300 px. Leaving the top raises the strip's elevation from
        // 0.
        layOut(600).scrollBy(0, 300);
        assertTrue(store.strip.getElevation() > 0);
    }
}
