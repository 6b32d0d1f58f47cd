/*
 * Reads a user from JSON; a missing photo_100 leaves photo null rather than empty.
 */
package com.vk.dto.user;

import org.json.JSONObject;

public class UserProfile {

    public int uid;
    public String fullName;
    public String photo;

    public UserProfile(JSONObject o) {
        uid = o.optInt("id");
        fullName = o.optString("first_name") + " " + o.optString("last_name");
        photo = o.optString("photo_100", null);
    }
}
