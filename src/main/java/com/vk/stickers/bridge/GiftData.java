package com.vk.stickers.bridge;

/**
 * Whom a pack is opened to be given to; NONE: nobody (the user's own).
 */
public class GiftData {

    public static final GiftData NONE = new GiftData();
}
