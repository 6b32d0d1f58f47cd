/*
 * Each test starts a local ApiServer and points the app at it through the "api.url" property, then
 * opens the "video-uploads" screen. It then broadcasts upload-done intents to check which uploads
 * join the list and how their rows read.
 */
package com.dalsaza.lite.fragments.y2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.dalsaza.lite.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UploadedVideosFragmentTest {

    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        // The property is set before any screen opens, so the screen reaches this test's server
        // instead of a default address.
        System.setProperty("api.url", server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void uploaded(String video) {
        // setPackage limits the broadcast to this app's receivers, and the "result" extra carries
        // the video that Screens.video builds from the given fields.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UploadedVideosFragment.ACTION_UPLOAD_DONE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("result", Screens.video(video)));
    }

    private static String row(UploadedVideosFragment f, int position) {
        return ((TextView) f.list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void anUploadOfTheOwnerJoinsTheListWithTheOwnersName() throws Exception {
        UploadedVideosFragment f = Screens.open(Screens.named("video-uploads"));
        Screens.waitFor(() -> f.loaded);
        assertEquals(10, f.data.size());
        assertEquals("Guitar lesson 2", row(f, 0));
        assertNull(f.ownerName);

        // Only the upload with owner_id 1 is expected to join, taking the list from 10 to 11 rows.
        uploaded("{id: 40, owner_id: 2, title: 'Not mine'}");
        uploaded("{id: 41, owner_id: 1, title: 'Fresh upload'}");
        Screens.waitFor(() -> f.data.size() == 11 && f.list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Fresh upload\nIgor Gray", row(f, 0));
        assertEquals("Guitar lesson 2\nIgor Gray", row(f, 1));
        // The sleep and empty wait give any late handling of the other upload time to run, so the
        // count of 11 shows it never joined.
        Thread.sleep(200);
        Screens.waitFor(() -> true);
        assertEquals(11, f.data.size());
    }
}
