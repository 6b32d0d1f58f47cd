/*
 * Puts a user's full name into the row; a tap passes the user the holder shows at that moment to
 * the listener set on it.
 */
package com.dalsaza.lite.ui.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.common.functions.VoidF1;
import com.vk.dto.user.UserProfile;
import com.dalsaza.lite.R;

/**
 * A user's row: the name; a tap hands the user to the click listener.
 */
public class UserHolder extends RecyclerHolder<UserProfile> {

    private final TextView nameView;
    private VoidF1<UserProfile> clickListener;

    private UserHolder(ViewGroup parent) {
        super(R.layout.user_item, parent);
        nameView = findView(R.id.name);
        itemView.setOnClickListener(v -> {
            // getItem() is read at tap time, so a reused holder reports the user bound last; with
            // no listener set, a tap does nothing.
            if (clickListener != null) {
                clickListener.invoke(getItem());
            }
        });
    }

    public static UserHolder create(ViewGroup parent) {
        return new UserHolder(parent);
    }

    public void setClickListener(VoidF1<UserProfile> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bind(UserProfile item) {
        nameView.setText(item.fullName);
    }
}
