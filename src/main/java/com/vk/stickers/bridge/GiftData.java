package com.vk.stickers.bridge;

/**
 * Whom a pack is opened to be given to; c: nobody (the user's own).
 */
public class GiftData {

    public static final GiftData c = new GiftData();
}
