/*
 * Shows Good rows through Rows.show with ProductNameHolder. The tests check the price text, a
 * struck-through old price, the discount percent and the fave icon. Rebinding a holder is checked
 * to reset every one of these views. The "fave.enabled" property turns the fave button off, and it
 * is cleared after each test.
 */
package com.dalsaza.lite.ui.b0.p;

import static org.junit.Assert.assertEquals;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vk.core.drawable.RecoloredDrawable;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.dto.common.Good;
import com.dalsaza.lite.R;
import com.dalsaza.lite.ui.b0.Rows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductNameHolderTest {

    /**
     * Counts fave callbacks, and starts at zero because JUnit makes a new instance for each test.
     */
    private int faveClicks;

    @After
    public void favesOn() {
        // Clearing the property stops the "false" set in one test from hiding the button in the
        // tests that follow.
        System.clearProperty("fave.enabled");
    }

    private static Good good(long price, long oldPrice, boolean fave) {
        Good good = new Good();
        good.title = "Lamp";
        good.price = price;
        good.oldPrice = oldPrice;
        good.price_currency_name = "USD";
        good.isFave = fave;
        return good;
    }

    private List<ProductNameHolder> show(Good... goods) {
        return Rows.show(goods.length, parent -> new ProductNameHolder(parent, () -> faveClicks++),
                (holder, position) -> holder.bind(goods[position]));
    }

    private static String text(ProductNameHolder holder, int id) {
        return holder.itemView.<TextView>findViewById(id).getText().toString();
    }

    private static int visibility(ProductNameHolder holder, int id) {
        return holder.itemView.findViewById(id).getVisibility();
    }

    private static void assertFaved(ProductNameHolder holder, boolean faved) {
        Drawable icon = holder.itemView.<ImageButton>findViewById(R.id.product_fave).getDrawable();
        if (faved) {
            // A faved icon is a RecoloredDrawable whose first layer is tinted with the theme
            // accent using SRC_IN, while an unfaved icon is a GradientDrawable of a fixed colour.
            int accent = VKThemeHelper.getColorFromAttr(R.attr.accent);
            assertEquals(new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_IN),
                    ((RecoloredDrawable) icon).getDrawable(0).getColorFilter());
        } else {
            assertEquals(0xFFB8C1CC, ((GradientDrawable) icon).getColor().getDefaultColor());
        }
    }

    @Test
    public void goodsShowPricesDiscountsAndFaves() {
        List<ProductNameHolder> rows = show(good(750, 1000, true), good(200, 300, false), good(1500, 0, false));

        assertEquals("Lamp", text(rows.get(0), R.id.title));
        assertEquals("750 USD", text(rows.get(0), R.id.product_price));
        TextView oldPrice = rows.get(0).itemView.findViewById(R.id.product_old_price);
        assertEquals(View.VISIBLE, oldPrice.getVisibility());
        // Thousands are grouped with a space, so 1000 shows as "1 000 USD".
        assertEquals("1 000 USD", oldPrice.getText().toString());
        // "1 000 USD" is 9 characters, so this range covers the whole text under a single
        // strikethrough span.
        assertEquals(1, ((Spanned) oldPrice.getText()).getSpans(0, 9, StrikethroughSpan.class).length);
        // 750 from 1000 is exactly 25% off, so the label is -25%.
        assertEquals("-25%", text(rows.get(0), R.id.product_discount));
        // 200 from 300 is 33.3% off yet shows -34%, so the percentage rounds up.
        assertEquals("-34%", text(rows.get(1), R.id.product_discount));
        assertEquals("1 500 USD", text(rows.get(2), R.id.product_price));
        // An old price of 0 hides both the old price and the discount.
        assertEquals(View.GONE, visibility(rows.get(2), R.id.product_old_price));
        assertEquals(View.GONE, visibility(rows.get(2), R.id.product_discount));
        assertFaved(rows.get(0), true);
        assertFaved(rows.get(1), false);

        View fave = rows.get(1).itemView.findViewById(R.id.product_fave);
        assertEquals(View.VISIBLE, fave.getVisibility());
        fave.performClick();
        // One click on the button calls the holder's callback once.
        assertEquals(1, faveClicks);

        // a reused holder sets every view again
        rows.get(2).bind(good(200, 300, true));
        assertEquals(View.VISIBLE, visibility(rows.get(2), R.id.product_old_price));
        assertEquals(View.VISIBLE, visibility(rows.get(2), R.id.product_discount));
        assertFaved(rows.get(2), true);
        // Rebinding in the other direction hides views that an earlier bind showed.
        rows.get(0).bind(good(1500, 0, false));
        assertEquals(View.GONE, visibility(rows.get(0), R.id.product_old_price));
        assertEquals(View.GONE, visibility(rows.get(0), R.id.product_discount));
        assertFaved(rows.get(0), false);
    }

    @Test
    public void faveButtonHiddenWhenFavesOff() {
        // The property is set before the row is created and bound.
        System.setProperty("fave.enabled", "false");
        assertEquals(View.GONE, visibility(show(good(750, 1000, true)).get(0), R.id.product_fave));
    }
}
