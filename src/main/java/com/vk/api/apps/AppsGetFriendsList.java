/*
 * Calls apps.getFriendsList with the app's id as app_id, and reads the answer's response object as
 * a list of user profiles, one UserProfile built per entry.
 */
package com.vk.api.apps;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.VKList;
import com.vk.dto.user.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's friends who use the app.
 */
public class AppsGetFriendsList extends ApiRequest<VKList<UserProfile>> {

    public AppsGetFriendsList(int appId) {
        super("apps.getFriendsList");
        param("app_id", appId);
    }

    @Override
    protected VKList<UserProfile> parse(JSONObject answer) throws JSONException {
        return new VKList<>(answer.getJSONObject("response"), UserProfile::new);
    }
}
