/*
 * Fetches one user's profile by id; the answer's "response" is an array and only its first object
 * is parsed, so an empty array makes getJSONObject(0) throw.
 */
package com.vk.api.users;

import com.vk.api.base.ApiRequest;
import com.vk.dto.user.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersGet extends ApiRequest<UserProfile> {

    public UsersGet(int uid) {
        super("users.get");
        param("user_ids", uid);
    }

    @Override
    protected UserProfile parse(JSONObject answer) throws JSONException {
        return new UserProfile(answer.getJSONArray("response").getJSONObject(0));
    }
}
