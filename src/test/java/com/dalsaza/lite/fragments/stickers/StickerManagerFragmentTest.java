/*
 * Each test starts a fresh ApiServer, loads the user's packs into Stickers.INSTANCE, and opens the
 * sticker manager as a dialog. The list is read by laying it out at a fixed size and collecting
 * each row's text. Rows 0 and 1 are the two toggles, 2 is the Active packs header, 3 to 5 are
 * Cats, Dogs and Foxes, 6 is the Available packs header and 7 is Owls. After a click or a drag,
 * the tests compare the visible rows, the fragment's lists, the Stickers singleton and a fresh
 * request to the server.
 */
package com.dalsaza.lite.fragments.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.store.StoreGetUserStickers;
import com.vk.dto.stickers.StickerStockItem;
import com.vk.stickers.StickerPackFragment;
import com.vk.stickers.Stickers;
import com.dalsaza.lite.R;
import com.dalsaza.lite.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StickerManagerFragmentTest {

    private ApiServer server;
    private StickerManagerFragment f;

    @Before
    public void open() throws Exception {
        // api.url must be set before loadStickers, because the reload goes to the server named
        // there. The packs are loaded before the screen opens, so the list is built from them.
        server = ApiServer.start();
        System.setProperty("api.url", server.url());
        Screens.loadStickers();
        Application app = RuntimeEnvironment.getApplication();
        f = Screens.open(new StickerManagerFragment.StickerManagerBuilder().showAsDialog(app));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Keeps the items' order, because the tests compare orders as well as contents.
     */
    private static List<Integer> ids(List<StickerStockItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (StickerStockItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /** The list's rows as the texts they show. */
    private List<String> rows() {
        // Measuring and laying out at exactly 720 by 4000 px makes the RecyclerView bind a child
        // for every row, here all eight. Header rows are TextViews themselves, while pack and
        // toggle rows hold their text in R.id.title.
        f.list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        f.list.layout(0, 0, 720, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < f.list.getChildCount(); i++) {
            View v = f.list.getChildAt(i);
            rows.add(((TextView) (v instanceof TextView ? v : v.findViewById(R.id.title))).getText().toString());
        }
        return rows;
    }

    /**
     * rows() is called first so the list is laid out; otherwise the view holder for the position
     * may not exist yet.
     */
    private View row(int position) {
        rows();
        return f.list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs a new request synchronously, so the result is the server's current state rather than
     * anything the app has stored.
     */
    private StoreGetUserStickers.Result onServer() throws Exception {
        return new StoreGetUserStickers().run();
    }

    @Test
    public void listsTogglesThenActiveAndAvailablePacks() {
        assertEquals(List.of("Sticker suggestions", "Gifts in stickers", "Active packs", "Cats", "Dogs", "Foxes", "Available packs", "Owls"), rows());
        // The suggestions toggle (row 0) starts checked and the gifts toggle (row 1) starts
        // unchecked.
        assertTrue(((android.widget.CheckBox) row(0).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((android.widget.CheckBox) row(1).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void addsAtOnceAndRemovesAfterAsking() throws Exception {
        // Row 7 is Owls, the only available pack. Adding it needs no confirmation, and the
        // available section disappears once it is empty.
        row(7).findViewById(R.id.action_button).performClick();
        Screens.waitFor(() -> f.availableItems.isEmpty());
        assertEquals(List.of("Sticker suggestions", "Gifts in stickers", "Active packs", "Cats", "Dogs", "Foxes", "Owls"), rows());
        // Owls (id 4) is appended after the three packs already active.
        assertEquals(List.of(1, 2, 3, 4), ids(onServer().active));

        // Row 4 is Dogs (id 2). Removing it opens a dialog, and the server is unchanged until the
        // positive button is pressed.
        row(4).findViewById(R.id.action_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(List.of(1, 2, 3, 4), ids(onServer().active));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> !f.availableItems.isEmpty());
        // Once Dogs is removed it moves under a reappearing Available packs header, and the
        // server, the Stickers singleton and the screen agree on 1, 3, 4 and 2.
        assertEquals(List.of("Sticker suggestions", "Gifts in stickers", "Active packs", "Cats", "Foxes", "Owls", "Available packs", "Dogs"), rows());
        StoreGetUserStickers.Result server = onServer();
        assertEquals(List.of(1, 3, 4), ids(server.active));
        assertEquals(List.of(2), ids(server.available));
        assertEquals(ids(server.active), ids(Stickers.INSTANCE.getActive()));
        assertEquals(ids(server.available), ids(Stickers.INSTANCE.getAvailable()));
    }

    /**
     * Selects the holder at from and moves it to each position in steps in turn, laying out again
     * before each move so the target holder exists. The drag is not released here; the caller ends
     * it with ACTION_STATE_IDLE.
     */
    private void drag(ItemTouchHelper.Callback callback, int from, int... steps) {
        rows();
        RecyclerView.ViewHolder dragged = f.list.findViewHolderForAdapterPosition(from);
        callback.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        for (int to : steps) {
            rows();
            callback.onMove(f.list, dragged, f.list.findViewHolderForAdapterPosition(to));
        }
    }

    @Test
    public void dragSendsOneReorderWhenItEndsAndAnErrorPutsItBack() throws Exception {
        // The drag callback is reached through the ItemTouchHelper found among the list's
        // decorations, and then through its private mCallback field by reflection.
        ItemTouchHelper helper = null;
        for (int i = 0; i < f.list.getItemDecorationCount(); i++) {
            if (f.list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) f.list.getItemDecorationAt(i);
            }
        }
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        // Dragging Cats from position 3 to 4 and then to 5 makes the local order Dogs, Foxes,
        // Cats, which is ids 2, 3, 1.
        drag(callback, 3, 4, 5);
        // A request made after the moves answers after any the moves made.
        boolean[] answered = {false};
        // This request goes out while the drag is still held, and the server still answers 1, 2,
        // 3. That shows the individual moves sent no reorder.
        new StoreGetUserStickers().setCallback(new ApiCallback<StoreGetUserStickers.Result>() {
            @Override
            public void onSuccess(StoreGetUserStickers.Result r) {
                answered[0] = true;
                assertEquals(List.of(1, 2, 3), ids(r.active));
            }

            @Override
            public void onError(VKApiExecutionException e) {
            }
        }).execute();
        Screens.waitFor(() -> answered[0]);
        // Releasing the drag sends a single reorder, after which the singleton, the server and the
        // fragment all hold 2, 3, 1.
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        Screens.waitFor(() -> ids(Stickers.INSTANCE.getActive()).equals(List.of(2, 3, 1)));
        assertEquals(List.of(2, 3, 1), ids(onServer().active));
        assertEquals(List.of(2, 3, 1), ids(f.activeItems));

        // With the server stopped, the next reorder request fails.
        server.stop();
        // Moving Cats from 5 back to 3 gives 1, 2, 3 locally. The failed request then restores 2,
        // 3, 1, the order last saved, and shows a toast.
        drag(callback, 5, 3);
        assertEquals(List.of(1, 2, 3), ids(f.activeItems));
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        Screens.waitFor(() -> ids(f.activeItems).equals(List.of(2, 3, 1)));
        assertEquals(List.of("Sticker suggestions", "Gifts in stickers", "Active packs", "Dogs", "Foxes", "Cats", "Available packs", "Owls"), rows());
        assertEquals(List.of(2, 3, 1), ids(Stickers.INSTANCE.getActive()));
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void togglesChangeTheSettings() throws Exception {
        // Rows 0 and 1 switch suggestions off and gifts on. The Stickers singleton changes at
        // once, but the server is updated asynchronously, so it is polled.
        row(0).performClick();
        row(1).performClick();
        assertFalse(Stickers.INSTANCE.isSuggestionsEnabled());
        assertTrue(Stickers.INSTANCE.isGiftsEnabled());
        Screens.waitFor(() -> {
            try {
                StoreGetUserStickers.Result r = onServer();
                return !r.suggestions && r.gifts;
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a failed request is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void tappingAPackOpensIt() {
        // Row 4 is Dogs. The pack screen it starts receives the pack as the parcelable "item"
        // argument.
        row(4).performClick();
        StickerPackFragment pack = Screens.started();
        StickerStockItem item = pack.getArguments().getParcelable("item");
        assertEquals(2, item.getId());
        assertEquals("Dogs", item.getTitle());
    }
}
