package com.dalsaza.lite.auth;

/**
 * A plain stand-in for sign-in: the signed-in user is the one whose id the setting "api.user_id"
 * (a system property) names, 1 when unset (the user "me" of stubs/api-server's seed data).
 */
public class VKAccountManager {

    public static boolean isCurrentUser(int uid) {
        return uid == Integer.getInteger("api.user_id", 1);
    }
}
