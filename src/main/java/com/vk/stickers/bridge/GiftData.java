package com.vk.stickers.bridge;

import java.io.Serializable;

/**
 * Whom a pack is opened to be given to; c: nobody (the user's own).
 */
public class GiftData implements Serializable {

    public static final GiftData c = new GiftData(new int[0]);

    public final int[] userIds;

    public GiftData(int[] userIds) {
        this.userIds = userIds;
    }
}
