/*
 * Gives each row its offsets and paints card backgrounds on the canvas before the rows draw.
 * getItemOffsets leaves room for the padding and, with a Provider, for the spacing after each
 * block; onDraw then draws either one card over all shown rows or one per block. The setters
 * change paints and sizes that both methods read, so the list must lay out or redraw again to show
 * a change.
 */
package com.dalsaza.lite.ui.decorations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.ui.Provider;
import com.vk.core.ui.themes.VKThemeHelper;

import me.grishka.appkit.utils.V;

/**
 * Puts the list's rows on one card drawn behind them, with rounded corners unless flat; the padding
 * keeps the rows off the card's edges. An adapter that is a Provider splits the rows into several
 * cards by their block types, spacing apart, each reaching sideOffset beyond its rows at the sides.
 */
public class CardItemDecoration extends RecyclerView.ItemDecoration {

    private final boolean flat;
    /**
     * Card fill, white and antialiased; the shadow setter adds its layer to this paint.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect padding = new Rect();
    private final RecyclerView.Adapter<?> adapter;
    private int spacing;
    private int sideOffset;
    /**
     * Null until setBorderAttr, so cards have no outline by default.
     */
    private Paint border;

    public CardItemDecoration(RecyclerView.Adapter<?> adapter, boolean flat) {
        this.adapter = adapter;
        this.flat = flat;
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * Space below each card.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setShadowEnabled(boolean enabled) {
        if (enabled) {
            // A soft shadow of 2dp radius, 1dp below the card, in translucent black.
            paint.setShadowLayer(V.dp(2f), 0, V.dp(1f), 0x33000000);
        } else {
            paint.clearShadowLayer();
        }
    }

    public void setSideOffset(int sideOffset) {
        this.sideOffset = sideOffset;
    }

    /**
     * Outlines the cards in the theme's colour attr.
     */
    public void setBorderAttr(int attr) {
        border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(VKThemeHelper.getColorFromAttr(attr));
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (adapter instanceof Provider) {
            // A view with no adapter position (-1, as while it is removed) counts as a middle row
            // and gets side padding only.
            int type = position < 0 ? 0 : ((Provider) adapter).getBlockType(position);
            boolean top = (type & Provider.TOP) != 0;
            boolean bottom = (type & Provider.BOTTOM) != 0;
            // The spacing goes under a block's last row, outside its card: padding bottom 8 and
            // spacing 12 give that row a bottom offset of 20, of which the card covers 8.
            outRect.set(padding.left, top ? padding.top : 0, padding.right, bottom ? padding.bottom + spacing : 0);
            return;
        }
        // Without a Provider no spacing is used; only the first adapter row gets the top padding
        // and only the last the bottom padding.
        outRect.set(padding.left, position == 0 ? padding.top : 0, padding.right, position == state.getItemCount() - 1 ? padding.bottom : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        if (adapter instanceof Provider) {
            drawCards(c, parent, (Provider) adapter);
            return;
        }
        View first = parent.getChildAt(0);
        View last = parent.getChildAt(parent.getChildCount() - 1);
        // The card spans the list's width inside its padding, from the top of the first shown
        // child to the bottom of the last.
        RectF card = new RectF(parent.getPaddingLeft(), first.getTop(), parent.getWidth() - parent.getPaddingRight(), last.getBottom());
        drawCard(c, card);
    }

    private void drawCard(Canvas c, RectF card) {
        // Corners round by 8dp, square when flat; the border stroke is drawn over the same rect as
        // the fill.
        float radius = flat ? 0 : V.dp(8f);
        c.drawRoundRect(card, radius, radius, paint);
        if (border != null) {
            c.drawRoundRect(card, radius, radius, border);
        }
    }

    /**
     * A card from each row starting one (or the first shown) to the row ending it (or the last).
     */
    private void drawCards(Canvas c, RecyclerView parent, Provider provider) {
        RectF card = null;
        for (int k = 0; k < parent.getChildCount(); k++) {
            View v = parent.getChildAt(k);
            int position = parent.getChildAdapterPosition(v);
            int type = position < 0 ? 0 : provider.getBlockType(position);
            float left = v.getLeft() - padding.left - sideOffset;
            float right = v.getRight() + padding.right + sideOffset;
            // A card starts at the first child or at a block's first row; a card still open then
            // belongs to a block whose last row is not shown, and is drawn as it stands.
            if (card == null || (type & Provider.TOP) != 0) {
                if (card != null) {
                    drawCard(c, card);
                }
                // The top padding is added only at a block's real first row; the bottom is set for
                // each row below.
                card = new RectF(left, v.getTop() - ((type & Provider.TOP) != 0 ? padding.top : 0), right, 0);
            }
            // The card widens to the widest row of its block plus padding and sideOffset.
            card.left = Math.min(card.left, left);
            card.right = Math.max(card.right, right);
            card.bottom = v.getBottom() + ((type & Provider.BOTTOM) != 0 ? padding.bottom : 0);
            // Example: rows typed TOP, 0, BOTTOM, TOP|BOTTOM draw two cards, the first over three
            // rows and the second over one.
            if ((type & Provider.BOTTOM) != 0) {
                drawCard(c, card);
                card = null;
            }
        }
        // A block that runs on past the last shown child.
        if (card != null) {
            drawCard(c, card);
        }
    }
}
