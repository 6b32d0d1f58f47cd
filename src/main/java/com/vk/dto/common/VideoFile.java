/*
 * Holds one video's fields as read from an API object, and carries them between components as a
 * Parcelable. The JSON constructor reads every key with opt calls, so missing keys become 0 or an
 * empty string and missing privacy arrays become empty lists. The parcel constructor must read the
 * fields in exactly the order writeToParcel writes them.
 */
package com.vk.dto.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A video as the API gives it: {"id", "owner_id", "title", "description", "privacy_view",
 * "privacy_comment"}; the privacy lists hold the rules (PrivacySetting.rules).
 */
public class VideoFile implements Parcelable {

    public int id;
    public int ownerId;
    public String title;
    public String description;
    public List<String> privacyView;
    public List<String> privacyComment;

    public VideoFile(JSONObject o) {
        id = o.optInt("id");
        ownerId = o.optInt("owner_id");
        title = o.optString("title");
        description = o.optString("description");
        privacyView = strings(o.optJSONArray("privacy_view"));
        privacyComment = strings(o.optJSONArray("privacy_comment"));
    }

    private VideoFile(Parcel in) {
        id = in.readInt();
        ownerId = in.readInt();
        title = in.readString();
        description = in.readString();
        privacyView = in.createStringArrayList();
        privacyComment = in.createStringArrayList();
    }

    /**
     * Returns a new list even for a null array, so the privacy fields are never null after JSON
     * parsing; optString gives each entry's text form.
     */
    private static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optString(i));
        }
        return out;
    }

    /**
     * This field order is the parcel format; a new field has to be written and read at the same
     * place here and in VideoFile(Parcel).
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(ownerId);
        out.writeString(title);
        out.writeString(description);
        out.writeStringList(privacyView);
        out.writeStringList(privacyComment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}
