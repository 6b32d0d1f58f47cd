package com.vk.dto.stickers;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalsaza.lite.data.PurchasesManager;

import org.json.JSONObject;

/**
 * A sticker pack as the store shows it: bought or not, active (isActive()) or not, its pictures
 * under the base URL "photo". Packs are equal when their ids are.
 */
public class StickerStockItem implements Parcelable, PurchasesManager.Product {

    private final int id;
    private final String title;
    private final String photo;
    private final boolean purchased;
    private boolean active;
    private String referrer;

    public StickerStockItem(JSONObject o) {
        id = o.optInt("id");
        title = o.optString("title");
        photo = o.optString("photo");
        purchased = o.optBoolean("purchased");
        active = o.optBoolean("active");
    }

    private StickerStockItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        photo = in.readString();
        purchased = in.readInt() != 0;
        active = in.readInt() != 0;
        referrer = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPurchased() {
        return purchased;
    }

    /**
     * Whether the pack is active (shown in the user's sticker keyboard).
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The pack's icon for a picture size in pixels: the smallest of 64, 128 and 256 that covers it.
     */
    public String getImageUrl(int size) {
        return photo + "/" + (size <= 64 ? 64 : size <= 128 ? 128 : 256) + ".png";
    }

    /**
     * The pack's preview picture.
     */
    public String getImageUrl() {
        return photo + "/preview.png";
    }

    /**
     * Where the user came from to buy it ("store", "search"...).
     */
    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public String getReferrer() {
        return referrer;
    }

    @Override
    public String getProductId() {
        return String.valueOf(id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StickerStockItem && ((StickerStockItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(title);
        out.writeString(photo);
        out.writeInt(purchased ? 1 : 0);
        out.writeInt(active ? 1 : 0);
        out.writeString(referrer);
    }

    public static final Creator<StickerStockItem> CREATOR = new Creator<StickerStockItem>() {
        @Override
        public StickerStockItem createFromParcel(Parcel in) {
            return new StickerStockItem(in);
        }

        @Override
        public StickerStockItem[] newArray(int size) {
            return new StickerStockItem[size];
        }
    };
}
