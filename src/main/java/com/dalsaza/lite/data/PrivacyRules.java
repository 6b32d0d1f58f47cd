package com.dalsaza.lite.data;

import com.vk.dto.common.data.PrivacySetting;

import java.util.Map;

/**
 * The privacy rules the app knows and their names for the user.
 */
public class PrivacyRules {

    public static final String DEFAULT = "all";

    private static final Map<String, String> NAMES = Map.of(
            "all", "All users",
            "friends", "Friends only",
            "friends_of_friends", "Friends and friends of friends",
            "only_me", "Only me",
            "some", "Some users");

    public static String describe(String rule) {
        return NAMES.getOrDefault(rule, rule);
    }

    /**
     * The setting's rules by name, comma-separated; no rules read as DEFAULT.
     */
    public static String describe(PrivacySetting setting) {
        if (setting.rules.isEmpty()) {
            return describe(DEFAULT);
        }
        StringBuilder s = new StringBuilder();
        for (String rule : setting.rules) {
            s.append(s.length() > 0 ? ", " : "").append(describe(rule));
        }
        return s.toString();
    }
}
