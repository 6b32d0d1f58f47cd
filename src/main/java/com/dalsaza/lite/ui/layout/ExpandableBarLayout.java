/*
 * Animates a vertical bar between collapsed and expanded: a header tap calls move, which records
 * the new state at once, animates progress from wherever it is, and shows or hides the children
 * after the header at the matching end of the move. Both listeners are called without a null
 * check, so they must be set before the first expand or collapse.
 */
package com.dalsaza.lite.ui.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vk.common.functions.VoidFBool;
import com.vk.common.functions.VoidFloat;

/**
 * A bar whose first child is its header and whose other children show only while it is expanded.
 * Tapping the header expands or collapses it; the progress listener follows the move from 0
 * (collapsed) to 1 (expanded), and the open listener hears the state once a move has ended.
 */
public class ExpandableBarLayout extends LinearLayout {

    private VoidFloat progressListener;
    private VoidFBool openListener;
    private boolean expanded;
    private float progress;
    private ValueAnimator animator;

    public ExpandableBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least one child, the header; the other children start hidden, matching progress
        // 0.
        getChildAt(0).setOnClickListener(v -> {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
        });
        showContent(false);
    }

    public void setProgressListener(VoidFloat listener) {
        progressListener = listener;
    }

    public void setOpenListener(VoidFBool listener) {
        openListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        move(true);
    }

    public void collapse() {
        move(false);
    }

    private void move(boolean open) {
        // Asking for the state already set, even in mid-move, does nothing.
        if (open == expanded) {
            return;
        }
        expanded = open;
        if (animator != null) {
            // Listeners are removed first because cancel ends the animator, and its old end
            // callback would otherwise hide content or report the old state.
            animator.removeAllListeners();
            animator.cancel();
        }
        if (open) {
            // Content shows before opening so it is visible during the move; on closing it hides
            // only when the move ends.
            showContent(true);
        }
        // Starts from the current progress: collapsing at 0.4 runs from 0.4 to 0 over the full 200
        // ms.
        animator = ValueAnimator.ofFloat(progress, open ? 1 : 0).setDuration(200);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            progressListener.acceptFloat(progress);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (!open) {
                    showContent(false);
                }
                openListener.acceptBoolean(open);
            }
        });
        animator.start();
    }

    private void showContent(boolean show) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
