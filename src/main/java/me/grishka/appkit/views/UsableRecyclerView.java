package me.grishka.appkit.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The UI kit's list view.
 */
public class UsableRecyclerView extends RecyclerView {

    public UsableRecyclerView(Context context) {
        super(context);
    }

    public UsableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The kit's list adapter: a row shows getImageCountForItem(position)
     * pictures, getImageUrl(position, image) their URLs.
     */
    public abstract static class ImageAdapter<VH extends ViewHolder> extends Adapter<VH> {

        public int getImageCountForItem(int position) {
            return 0;
        }

        public String getImageUrl(int position, int image) {
            return null;
        }
    }
}
