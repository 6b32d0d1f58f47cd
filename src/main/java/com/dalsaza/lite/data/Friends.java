package com.dalsaza.lite.data;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.users.UsersGet;
import com.vk.dto.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Users' profiles for the app's screens.
 */
public class Friends {

    public interface UsersCallback {
        /**
         * Called on a background thread with the profiles found, in the order asked.
         */
        void onUsersLoaded(ArrayList<UserProfile> users);
    }

    /**
     * Fetches the profiles of ids through the API on a background thread; an id the API does
     * not know is left out.
     */
    public static void getUsers(List<Integer> ids, UsersCallback callback) {
        new Thread(() -> {
            ArrayList<UserProfile> users = new ArrayList<>();
            for (int id : ids) {
                try {
                    users.add(new UsersGet(id).run());
                } catch (VKApiExecutionException e) {
                    // not found or not reachable: left out
                }
            }
            callback.onUsersLoaded(users);
        }, "users").start();
    }
}
