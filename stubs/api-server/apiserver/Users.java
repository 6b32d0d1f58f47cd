/*
 * Serves the users, groups and apps methods from the seed JSON that ApiServer holds, reading it
 * without changing it. Ids are resolved against "users", "groups" and "apps", lists are narrowed
 * with the signed-in user's "friends" ids, and every method but get hands its list to
 * ApiServer.page for offset and count.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.ApiError;

/**
 * Stand-in methods on users, group members and app friends, over the seed data's "users",
 * "friends" (those of the signed-in user "me"), "groups" and "apps".
 */
class Users {

    static void register(ApiServer s) {
        Users users = new Users(s.data);
        s.register("users.get", users::get);
        s.register("users.search", users::search);
        s.register("groups.getMembers", users::getMembers);
        s.register("apps.getFriendsList", users::getFriendsList);
    }

    private final JSONObject data;

    private Users(JSONObject data) {
        this.data = data;
    }

    private JSONObject user(int id) {
        return find(data.optJSONArray("users"), id);
    }

    private static boolean contains(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject find(JSONArray list, int id) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optInt("id") == id) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> users(JSONArray ids) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            out.add(user(ids.optInt(i)));
        }
        return out;
    }

    private JSONObject group(Map<String, String> p) throws ApiError {
        JSONObject group = find(data.optJSONArray("groups"), ApiServer.intParam(p, "group_id", 0));
        if (group == null) {
            throw new ApiError(125, "Invalid group id");
        }
        return group;
    }

    /**
     * user_ids: comma-separated ids.
     */
    Object get(Map<String, String> p) throws ApiError {
        JSONArray out = new JSONArray();
        for (String id : p.getOrDefault("user_ids", "").split(",")) {
            JSONObject u = id.matches("\\d+") ? user(Integer.parseInt(id)) : null;
            if (u == null) {
                throw new ApiError(113, "Invalid user id");
            }
            out.put(u);
        }
        return out;
    }

    /**
     * Members of group_id (all, or filter "friends" / "unsure"), paged by offset and count.
     */
    Object getMembers(Map<String, String> p) throws ApiError {
        JSONObject group = group(p);
        String filter = p.getOrDefault("filter", "");
        List<JSONObject> members;
        if (filter.isEmpty() || filter.equals("friends")) {
            members = users(group.optJSONArray("members"));
            if (filter.equals("friends")) {
                members.removeIf(u -> !contains(data.optJSONArray("friends"), u.optInt("id")));
            }
        } else if (filter.equals("unsure")) {
            members = users(group.optJSONArray("unsure"));
        } else {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: filter");
        }
        return ApiServer.page(members, p);
    }

    /**
     * Users whose name holds q (any case), among group_id's members if given, and among the
     * user's friends with from_list "friends"; paged by offset and count.
     */
    Object search(Map<String, String> p) throws ApiError {
        String q = p.getOrDefault("q", "").toLowerCase();
        String fromList = p.getOrDefault("from_list", "");
        if (!fromList.isEmpty() && !fromList.equals("friends")) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: from_list");
        }
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < data.optJSONArray("users").length(); i++) {
            found.add(data.optJSONArray("users").optJSONObject(i));
        }
        if (ApiServer.intParam(p, "group_id", 0) != 0) {
            JSONArray members = group(p).optJSONArray("members");
            found.removeIf(u -> !contains(members, u.optInt("id")));
        }
        if (!fromList.isEmpty()) {
            found.removeIf(u -> !contains(data.optJSONArray("friends"), u.optInt("id")));
        }
        found.removeIf(u -> !(u.optString("first_name") + " " + u.optString("last_name")).toLowerCase().contains(q));
        return ApiServer.page(found, p);
    }

    /**
     * The user's friends among the users of app_id.
     */
    Object getFriendsList(Map<String, String> p) throws ApiError {
        JSONObject app = find(data.optJSONArray("apps"), ApiServer.intParam(p, "app_id", 0));
        if (app == null) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: app_id");
        }
        List<JSONObject> friends = users(data.optJSONArray("friends"));
        friends.removeIf(u -> !contains(app.optJSONArray("users"), u.optInt("id")));
        return ApiServer.page(friends, p);
    }
}
