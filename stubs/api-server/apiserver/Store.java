/*
 * Serves the sticker store methods from the seed JSON that ApiServer holds, with no copy taken, so
 * setActive, reorder and setSettings edit the "sticker_user" lists and flags in place and later
 * answers show the changes. Every pack answer is built fresh by pack() from "sticker_packs": it
 * counts as purchased when its id is in "active" or "available", and as active only when it is in
 * "active".
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import apiserver.ApiServer.ApiError;

/**
 * Stand-in store methods on sticker packs, over the seed data's "sticker_packs",
 * "sticker_sections" and "sticker_user": the signed-in user's packs ("active" in their order,
 * "available" = bought but hidden; a pack is bought when it is in either) and sticker settings.
 * A pack's "image" is a path under the server's own URL.
 */
class Store {

    static void register(ApiServer s) {
        Store store = new Store(s);
        s.register("store.getCatalog", store::getCatalog);
        s.register("store.getStickersSection", store::getSection);
        s.register("store.getStockItemById", store::getStockItemById);
        s.register("store.getUserStickers", store::getUserStickers);
        s.register("store.setActive", store::setActive);
        s.register("store.reorderProducts", store::reorder);
        s.register("store.setStickersSettings", store::setSettings);
    }

    private final ApiServer server;

    private Store(ApiServer server) {
        this.server = server;
    }

    private JSONObject user() {
        return server.data.optJSONObject("sticker_user");
    }

    private static int indexOf(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return i;
            }
        }
        return -1;
    }

    private JSONObject pack(int id) throws ApiError {
        JSONArray packs = server.data.optJSONArray("sticker_packs");
        for (int i = 0; i < packs.length(); i++) {
            JSONObject p = packs.optJSONObject(i);
            if (p.optInt("id") == id) {
                JSONArray active = user().optJSONArray("active");
                boolean bought = indexOf(active, id) >= 0 || indexOf(user().optJSONArray("available"), id) >= 0;
                return new JSONObject(Map.of("id", id, "title", p.optString("title"), "photo", server.url() + p.optString("image"),
                        "purchased", bought, "active", indexOf(active, id) >= 0));
            }
        }
        throw new ApiError(100, "One of the parameters specified was missing or invalid: no product " + id);
    }

    private JSONArray packs(JSONArray ids) throws ApiError {
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            out.put(pack(ids.optInt(i)));
        }
        return out;
    }

    /**
     * The sections' names and titles.
     */
    Object getCatalog(Map<String, String> p) {
        JSONArray sections = new JSONArray();
        JSONArray all = server.data.optJSONArray("sticker_sections");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.optJSONObject(i);
            sections.put(new JSONObject(Map.of("name", s.optString("name"), "title", s.optString("title"))));
        }
        return new JSONObject(Map.of("sections", sections));
    }

    /**
     * The section called name with its packs.
     */
    Object getSection(Map<String, String> p) throws ApiError {
        JSONArray all = server.data.optJSONArray("sticker_sections");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.optJSONObject(i);
            if (s.optString("name").equals(p.get("name"))) {
                return new JSONObject(Map.of("name", s.optString("name"), "title", s.optString("title"), "items", packs(s.optJSONArray("items"))));
            }
        }
        throw new ApiError(100, "One of the parameters specified was missing or invalid: name");
    }

    Object getStockItemById(Map<String, String> p) throws ApiError {
        return pack(ApiServer.intParam(p, "product_id", 0));
    }

    Object getUserStickers(Map<String, String> p) throws ApiError {
        JSONObject u = user();
        return new JSONObject(Map.of("active", packs(u.optJSONArray("active")), "available", packs(u.optJSONArray("available")),
                "suggestions", u.optBoolean("suggestions"), "gifts", u.optBoolean("gifts"), "gifts_available", u.optBoolean("gifts_available")));
    }

    /**
     * active=1 puts a bought pack last among the active ones, active=0 first among the available.
     */
    Object setActive(Map<String, String> p) throws ApiError {
        int id = ApiServer.intParam(p, "product_id", 0);
        boolean on = ApiServer.intParam(p, "active", 1) == 1;
        JSONArray from = user().optJSONArray(on ? "available" : "active");
        JSONArray to = user().optJSONArray(on ? "active" : "available");
        if (indexOf(to, id) >= 0) {
            return 1;
        }
        int i = indexOf(from, id);
        if (i < 0) {
            throw new ApiError(1400, "Product is not purchased");
        }
        from.remove(i);
        if (on) {
            to.put(id);
        } else {
            insert(to, 0, id);
        }
        return 1;
    }

    /**
     * Moves an active pack to just before the pack "before", or else just after "after" (-1: none).
     */
    Object reorder(Map<String, String> p) throws ApiError {
        JSONArray active = user().optJSONArray("active");
        int id = ApiServer.intParam(p, "product_id", 0);
        int i = indexOf(active, id);
        if (i < 0) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: product_id is not active");
        }
        active.remove(i);
        int before = indexOf(active, ApiServer.intParam(p, "before", -1));
        int after = indexOf(active, ApiServer.intParam(p, "after", -1));
        if (before < 0 && after < 0 && active.length() > 0) {
            insert(active, i, id);
            throw new ApiError(100, "One of the parameters specified was missing or invalid: before or after");
        }
        insert(active, before >= 0 ? before : after + 1, id);
        return 1;
    }

    /**
     * suggestions and gifts: 1 or 0; a missing one stays as it is.
     */
    Object setSettings(Map<String, String> p) throws ApiError {
        for (String name : new String[]{"suggestions", "gifts"}) {
            if (p.containsKey(name)) {
                try {
                    user().put(name, ApiServer.intParam(p, name, 0) == 1);
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return 1;
    }

    private static void insert(JSONArray ids, int index, int id) {
        try {
            for (int k = ids.length(); k > index; k--) {
                ids.put(k, ids.get(k - 1));
            }
            ids.put(index, id);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
