package com.vk.api.groups;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.VKList;
import com.vk.dto.user.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of a group's members; filter "friends" or "unsure" narrows them, null gives all.
 */
public class GroupsGetMembers extends ApiRequest<VKList<UserProfile>> {

    public GroupsGetMembers(int groupId, int offset, int count, String filter) {
        super("groups.getMembers");
        param("group_id", groupId);
        param("offset", offset);
        param("count", count);
        param("filter", filter);
    }

    @Override
    protected VKList<UserProfile> parse(JSONObject answer) throws JSONException {
        return new VKList<>(answer.getJSONObject("response"), UserProfile::new);
    }
}
