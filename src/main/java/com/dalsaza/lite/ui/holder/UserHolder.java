package com.dalsaza.lite.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.common.functions.VoidF1;
import com.vk.dto.user.UserProfile;
import com.dalsaza.lite.R;

/**
 * A user's row: photo and name; a tap hands the user to the click listener.
 */
public class UserHolder extends RecyclerHolder<UserProfile> {

    private final TextView nameView;
    private UserProfile user;
    private VoidF1<UserProfile> clickListener;

    private UserHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.name);
        itemView.setOnClickListener(v -> {
            if (clickListener != null && user != null) {
                clickListener.invoke(user);
            }
        });
    }

    public static UserHolder create(ViewGroup parent) {
        return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item, parent, false));
    }

    public void setClickListener(VoidF1<UserProfile> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bind(UserProfile item) {
        user = item;
        nameView.setText(item.fullName);
    }
}
