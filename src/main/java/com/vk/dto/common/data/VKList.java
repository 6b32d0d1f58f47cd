/*
 * Parses an API list object into itself: each entry of the required "items" array goes through the
 * given Parser, in order, and total keeps the length of the whole list.
 */
package com.vk.dto.common.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of an API list answer: {"count": total, "items": [...]}.
 */
public class VKList<T> extends ArrayList<T> implements PaginatedList<T> {

    public interface Parser<T> {
        T parse(JSONObject o) throws JSONException;
    }

    private int total;

    public VKList(JSONObject list, Parser<T> parser) throws JSONException {
        JSONArray items = list.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            add(parser.parse(items.getJSONObject(i)));
        }
        // Without "count", total falls back to the number of items parsed, so a page of 20 items
        // gives a total of 20.
        total = list.optInt("count", size());
    }

    @Override
    public int getTotal() {
        return total;
    }
}
