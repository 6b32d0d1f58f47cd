/*
 * Builder puts the pack into the arguments as a Parcelable under "item". onCreateView reads it
 * back and lays out a 160dp VKImageView with the pack's image above its title, centred in a
 * vertical column. The image starts its download as the view is built.
 */
package com.vk.stickers;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.core.fragments.FragmentImpl;
import com.vk.dto.stickers.StickerStockItem;
import com.vk.imageloader.view.VKImageView;
import com.vk.navigation.Navigator;

import me.grishka.appkit.utils.V;

/**
 * A pack's screen: its picture and title.
 */
public class StickerPackFragment extends FragmentImpl {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StickerStockItem item = getArguments().getParcelable("item");
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        VKImageView image = new VKImageView(getActivity());
        image.load(item.getImageUrl());
        // V.dp turns 160 into pixels, e.g. 320 at density 2.
        layout.addView(image, new LinearLayout.LayoutParams(V.dp(160), V.dp(160)));
        TextView title = new TextView(getActivity());
        title.setText(item.getTitle());
        title.setTextSize(20);
        layout.addView(title);
        return layout;
    }

    public static class Builder extends Navigator {
        public Builder(StickerStockItem item) {
            super(StickerPackFragment.class);
            args.putParcelable("item", item);
        }
    }
}
