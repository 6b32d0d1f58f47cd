package com.dalsaza.lite.ui.decorations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.ui.themes.VKThemeHelper;

/**
 * A divider of the theme's colour attr under each row the provider asks one for (every row when
 * there is no provider), inset from the list's sides, with spacing left free below it.
 */
public class BottomDividerDecoration extends RecyclerView.ItemDecoration {

    public interface DividerProvider {
        /**
         * Whether the row at position has a divider under it.
         */
        boolean hasDivider(int position);
    }

    private final DividerProvider provider;
    private final int height;
    private final int spacing;
    private final Paint paint = new Paint();
    private int insetLeft;
    private int insetRight;

    public BottomDividerDecoration(DividerProvider provider, int height, int colorAttr, int spacing) {
        this.provider = provider;
        this.height = height;
        this.spacing = spacing;
        paint.setColor(VKThemeHelper.getColorFromAttr(colorAttr));
    }

    public void setInsets(int left, int right) {
        insetLeft = left;
        insetRight = right;
    }

    private boolean hasDivider(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && (provider == null || provider.hasDivider(position));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(parent, view) ? height + spacing : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int k = 0; k < parent.getChildCount(); k++) {
            View v = parent.getChildAt(k);
            if (hasDivider(parent, v)) {
                float top = v.getBottom() + v.getTranslationY();
                c.drawRect(parent.getPaddingLeft() + insetLeft, top, parent.getWidth() - parent.getPaddingRight() - insetRight, top + height, paint);
            }
        }
    }
}
