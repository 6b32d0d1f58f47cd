package com.vk.api.users;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.VKList;
import com.vk.dto.user.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the users whose name holds the query, among a group's members and, with fromList
 * "friends", among the user's friends.
 */
public class UsersSearch extends ApiRequest<VKList<UserProfile>> {

    public UsersSearch(String query, String fromList, int groupId, int offset, int count) {
        super("users.search");
        param("q", query);
        param("from_list", fromList);
        param("group_id", groupId);
        param("offset", offset);
        param("count", count);
    }

    @Override
    protected VKList<UserProfile> parse(JSONObject answer) throws JSONException {
        return new VKList<>(answer.getJSONObject("response"), UserProfile::new);
    }
}
