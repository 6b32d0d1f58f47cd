package com.vk.dto.user;

import org.json.JSONObject;

public class UserProfile {

    public int uid;
    public String firstName;
    public String lastName;
    public String fullName;
    public String photo;

    public UserProfile(JSONObject o) {
        uid = o.optInt("id");
        firstName = o.optString("first_name");
        lastName = o.optString("last_name");
        fullName = firstName + " " + lastName;
        photo = o.optString("photo_100", null);
    }
}
