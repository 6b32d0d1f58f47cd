/*
 * Draws a thumb that moves down the view as the list scrolls, and is redrawn on each scroll
 * through the listener set in attach. A touch maps its y fraction to an adapter position and jumps
 * there; if the adapter implements TitleProvider, the label gets that row's title and slides to
 * the same fraction. Until attach is called, drawing and touches are ignored.
 */
package com.vk.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.grishka.appkit.utils.V;

/**
 * A thumb beside a list that follows its scrolling; dragging it scrolls the list, and the label
 * shows the title of the row reached, when the list's adapter gives titles.
 */
public class FastScroller extends View {

    public interface TitleProvider {
        String getTitle(int position);
    }

    private final Paint paint = new Paint();
    private final int thumbHeight = V.dp(48f);
    private RecyclerView list;
    private TextView label;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF8FA3BF);
    }

    public void attach(RecyclerView list, TextView label) {
        this.list = list;
        this.label = label;
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                invalidate();
            }
        });
    }

    /**
     * Scroll offset over scrollable range, from 0 to 1; a list that fits on screen has a range of
     * 0 or less and gives 0 rather than dividing by zero.
     */
    private float fraction() {
        int range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
        return range <= 0 ? 0 : (float) list.computeVerticalScrollOffset() / range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (list == null) {
            return;
        }
        // On a screen where 48dp is 144px, a 500px view at half scroll puts the thumb's top at 0.5
        // × 356 = 178.
        float top = fraction() * (getHeight() - thumbHeight);
        canvas.drawRect(getWidth() / 3f, top, getWidth() * 2 / 3f, top + thumbHeight, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (list == null || list.getAdapter() == null) {
            return false;
        }
        // Lifting or cancelling only hides the label and leaves the list where the drag left it.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            label.setVisibility(GONE);
            return true;
        }
        float f = Math.max(0, Math.min(1, event.getY() / getHeight()));
        // With 101 items, f = 0.5 gives round(0.5 × 100) = 50, and f = 1 gives the last row, 100.
        int position = Math.round(f * (list.getAdapter().getItemCount() - 1));
        list.scrollToPosition(position);
        if (list.getAdapter() instanceof TitleProvider) {
            label.setText(((TitleProvider) list.getAdapter()).getTitle(position));
            label.setTranslationY(f * (getHeight() - label.getHeight()));
            label.setVisibility(VISIBLE);
        }
        invalidate();
        return true;
    }
}
