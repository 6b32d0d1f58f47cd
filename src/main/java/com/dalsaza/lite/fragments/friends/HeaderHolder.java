/*
 * A section title holder built in code: a bare TextView with 16dp side padding, 12dp above and 4dp
 * below, and 14sp grey text, whose text bind sets to the title string.
 */
package com.dalsaza.lite.fragments.friends;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.ui.holder.RecyclerHolder;

import me.grishka.appkit.utils.V;

/**
 * A list section's title.
 */
public class HeaderHolder extends RecyclerHolder<String> {

    public HeaderHolder(ViewGroup parent) {
        super(new TextView(parent.getContext()));
        TextView view = (TextView) itemView;
        view.setPadding(V.dp(16f), V.dp(12f), V.dp(16f), V.dp(4f));
        view.setTextSize(14);
        view.setTextColor(0xFF818C99);
    }

    @Override
    public void bind(String item) {
        ((TextView) itemView).setText(item);
    }
}
