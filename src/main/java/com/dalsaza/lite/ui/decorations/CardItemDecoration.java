package com.dalsaza.lite.ui.decorations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import me.grishka.appkit.utils.V;

/**
 * Puts the list's rows on one card drawn behind them, with rounded corners unless flat; the padding
 * keeps the rows off the card's edges.
 */
public class CardItemDecoration extends RecyclerView.ItemDecoration {

    private final boolean flat;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect padding = new Rect();

    public CardItemDecoration(RecyclerView.Adapter<?> adapter, boolean flat) {
        this.flat = flat;
        paint.setColor(0xFFFFFFFF);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(padding.left, position == 0 ? padding.top : 0, padding.right, position == state.getItemCount() - 1 ? padding.bottom : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        View last = parent.getChildAt(parent.getChildCount() - 1);
        RectF card = new RectF(parent.getPaddingLeft(), first.getTop(), parent.getWidth() - parent.getPaddingRight(), last.getBottom());
        float radius = flat ? 0 : V.a(8f);
        c.drawRoundRect(card, radius, radius, paint);
    }
}
