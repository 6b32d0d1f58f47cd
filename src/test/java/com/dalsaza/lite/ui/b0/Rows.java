/*
 * Builds a plain Activity with Robolectric and fills it with a RecyclerView on a
 * LinearLayoutManager. Its adapter reports the given count and hands holder creation and binding
 * to the caller's functions. The main looper is idled so layout runs, then the holders are
 * returned in adapter order.
 */
package com.dalsaza.lite.ui.b0;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * count rows in a RecyclerView in an activity, as a screen shows them; returns their holders.
 */
public class Rows {

    @SuppressWarnings("unchecked")
    public static <H extends RecyclerView.ViewHolder> List<H> show(int count, Function<ViewGroup, H> create,
            BiConsumer<H, Integer> bind) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<H>() {
            @Override
            public H onCreateViewHolder(ViewGroup parent, int viewType) {
                return create.apply(parent);
            }

            @Override
            public void onBindViewHolder(H holder, int position) {
                bind.accept(holder, position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        activity.setContentView(list);
        // Holders exist only after the layout pass, and idling the main looper lets that pending
        // work run before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        List<H> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A position that was not laid out gives null, and the unchecked cast keeps that null
            // in the list.
            rows.add((H) list.findViewHolderForAdapterPosition(i));
        }
        return rows;
    }
}
