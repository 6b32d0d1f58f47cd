package com.vk.core.ui;

/**
 * Tells CardItemDecoration how a list's rows make cards: getBlockType(position) is the row's block
 * type, bits of TOP (a card starts at the row) and BOTTOM (it ends there); 0 past the last row.
 */
public interface Provider {

    int TOP = 2;
    int BOTTOM = 4;

    int getBlockType(int position);
}
