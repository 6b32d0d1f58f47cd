/*
 * Opens the game-friends screen for app 100 against a fresh ApiServer, and checks which friends'
 * uids the fragment holds and that the list shows a row for each of the four. The server is
 * stopped in finally so a failed assertion does not leave it running.
 */
package com.dalsaza.lite.fragments.w2;

import static org.junit.Assert.assertEquals;

import com.vk.dto.user.UserProfile;
import com.dalsaza.lite.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SendRequestToGameFragmentTest {

    @Test
    public void showsTheFriendsWhoUseTheApp() throws Exception {
        ApiServer server = ApiServer.start();
        System.setProperty("api.url", server.url());
        try {
            SendRequestToGameFragment f = Screens.open(Screens.named("game-friends"));
            Screens.waitFor(() -> f.loaded);
            List<Integer> ids = new ArrayList<>();
            for (UserProfile u : f.data) {
                ids.add(u.uid);
            }
            assertEquals(List.of(3, 8, 65, 66), ids);
            assertEquals(4, f.list.getChildCount());
        } finally {
            server.stop();
        }
    }
}
