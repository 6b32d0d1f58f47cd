package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.ApiError;

/**
 * Stand-in methods on videos, over the seed data's "videos" ({"id", "owner_id", "title",
 * "description", "duration" in seconds, "date", "hd", "subtitles", "privacy_view",
 * "privacy_comment"}). Public so that a test can wrap a method to watch its calls.
 */
public class Videos {

    static void register(ApiServer s) {
        Videos videos = new Videos(s.data);
        s.register("video.edit", videos::edit);
        s.register("video.search", videos::search);
        s.register("video.get", videos::get);
    }

    private final JSONObject data;

    public Videos(JSONObject data) {
        this.data = data;
    }

    private List<JSONObject> all() {
        List<JSONObject> out = new ArrayList<>();
        JSONArray videos = data.optJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            out.add(videos.optJSONObject(i));
        }
        return out;
    }

    /**
     * Sets name, desc, privacy_view and privacy_comment (those given) of the video owner_id /
     * video_id; only the signed-in user ("me") edits their videos. Answers 1.
     */
    Object edit(Map<String, String> p) throws ApiError {
        int ownerId = ApiServer.intParam(p, "owner_id", 0);
        int videoId = ApiServer.intParam(p, "video_id", 0);
        JSONObject video = null;
        for (JSONObject v : all()) {
            if (v.optInt("owner_id") == ownerId && v.optInt("id") == videoId) {
                video = v;
            }
        }
        if (video == null) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: video not found");
        }
        if (ownerId != data.optInt("me")) {
            throw new ApiError(15, "Access denied");
        }
        try {
            if (p.containsKey("name")) {
                video.put("title", p.get("name"));
            }
            if (p.containsKey("desc")) {
                video.put("description", p.get("desc"));
            }
            if (p.containsKey("privacy_view")) {
                video.put("privacy_view", new JSONArray(p.get("privacy_view").split(",")));
            }
            if (p.containsKey("privacy_comment")) {
                video.put("privacy_comment", new JSONArray(p.get("privacy_comment").split(",")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 1;
    }

    /**
     * Videos whose title or description (with subtitles=1, also subtitles) hold q, any case;
     * hd=1 keeps HD ones, duration 0 those under 10 minutes, 1 those of 20 minutes or more, 2 all;
     * sort 0: title matches first, 1: newest first, 2: longest first. Paged by offset and count.
     */
    public Object search(Map<String, String> p) throws ApiError {
        String q = p.getOrDefault("q", "").toLowerCase();
        if (q.isEmpty()) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: q is empty");
        }
        boolean subtitles = ApiServer.intParam(p, "subtitles", 0) == 1;
        boolean hd = ApiServer.intParam(p, "hd", 0) == 1;
        int duration = ApiServer.intParam(p, "duration", 2);
        int sort = ApiServer.intParam(p, "sort", 0);
        List<JSONObject> found = all();
        found.removeIf(v -> !(v.optString("title") + "\n" + v.optString("description")
                + (subtitles ? "\n" + v.optString("subtitles") : "")).toLowerCase().contains(q));
        found.removeIf(v -> hd && !v.optBoolean("hd"));
        found.removeIf(v -> duration == 0 && v.optInt("duration") >= 600 || duration == 1 && v.optInt("duration") < 1200);
        Comparator<JSONObject> order = sort == 0 ? Comparator.comparing(v -> !v.optString("title").toLowerCase().contains(q))
                : Comparator.comparingInt(v -> -v.optInt(sort == 1 ? "date" : "duration"));
        found.sort(order);
        return ApiServer.page(found, p);
    }

    /**
     * owner_id's videos, newest first, paged by offset and count.
     */
    Object get(Map<String, String> p) throws ApiError {
        int ownerId = ApiServer.intParam(p, "owner_id", data.optInt("me"));
        List<JSONObject> videos = all();
        videos.removeIf(v -> v.optInt("owner_id") != ownerId);
        videos.sort(Comparator.comparingInt(v -> -v.optInt("date")));
        return ApiServer.page(videos, p);
    }
}
