package com.vk.dto.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Who may do something: the setting's title, the options offered ("all", "friends", ...) and the
 * rules in force, which the API takes as one comma-separated value.
 */
public class PrivacySetting implements Parcelable {

    public String title;
    public List<String> options;
    public List<String> rules;

    public PrivacySetting() {
    }

    private PrivacySetting(Parcel in) {
        title = in.readString();
        options = in.createStringArrayList();
        rules = in.createStringArrayList();
    }

    public String toApiValue() {
        return String.join(",", rules);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeStringList(options);
        out.writeStringList(rules);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrivacySetting> CREATOR = new Creator<PrivacySetting>() {
        @Override
        public PrivacySetting createFromParcel(Parcel in) {
            return new PrivacySetting(in);
        }

        @Override
        public PrivacySetting[] newArray(int size) {
            return new PrivacySetting[size];
        }
    };
}
