/*
 * Builds a real Menu from a PopupMenu with two items, ids 7 and 9, and shows one
 * MoneyTransferItemHolder row for each. The test checks that each row takes its id, title and icon
 * from the item it is bound to. It also checks that a tap reports the id of the item bound at the
 * moment of the tap.
 */
package com.dalsaza.lite.ui.b0.q;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.ui.b0.Rows;
import com.dalsaza.lite.ui.items.MoneyTransferItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class MoneyTransferItemHolderTest {

    @Test
    public void rowsShowMenuItemsAndReportTheBoundOneOnTap() {
        Application app = RuntimeEnvironment.getApplication();
        // A PopupMenu provides a Menu that items can be added to in code, with no menu resource.
        Menu menu = new PopupMenu(app, new View(app)).getMenu();
        menu.add(0, 7, 0, "Send money").setIcon(R.drawable.avatar_placeholder);
        menu.add(0, 9, 0, "Request money").setIcon(R.drawable.sms_background);
        List<Integer> taps = new ArrayList<>();
        List<MoneyTransferItemHolder> rows = Rows.show(menu.size(),
                parent -> new MoneyTransferItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.money_transfer_item, parent, false), id -> {
                            taps.add(id);
                            // The callback is a Kotlin function type, so this Java lambda must
                            // return Unit.INSTANCE.
                            return Unit.INSTANCE;
                        }),
                (holder, position) -> holder.bindItem(new MoneyTransferItem(menu.getItem(position))));

        for (int i = 0; i < 2; i++) {
            View row = rows.get(i).itemView;
            assertEquals(menu.getItem(i).getItemId(), row.getId());
            assertEquals(menu.getItem(i).getTitle(), row.<TextView>findViewById(R.id.title).getText().toString());
            // assertSame shows the row shows the very drawable instance from the menu item.
            assertSame(menu.getItem(i).getIcon(), row.<ImageView>findViewById(R.id.icon).getDrawable());
        }
        rows.get(1).itemView.performClick();
        rows.get(0).itemView.performClick();
        // The first row, rebound to the second item, reports that one.
        rows.get(0).bindItem(new MoneyTransferItem(menu.getItem(1)));
        rows.get(0).itemView.performClick();
        // The taps give 9 then 7, then 9 again from the rebound first row.
        assertEquals(List.of(9, 7, 9), taps);
    }
}
