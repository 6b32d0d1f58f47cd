/*
 * Builds a Navigator for a screen name, opens it from the Robolectric application, then starts
 * TabletDialogActivity from the Intent that opening recorded and returns the fragment in its
 * fragment_container. Opening has two steps in a fixed order: open hands the Intent to the
 * application, and started takes the next started Intent and builds the activity from it. waitFor
 * runs the main looper until a condition holds or ten seconds pass, and the other helpers and the
 * tests poll with it. loadStickers registers a receiver for the reload broadcast, starts the
 * reload, waits until the broadcast arrives, and unregisters the receiver.
 */
package com.dalsaza.lite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.vk.navigation.Navigator;
import com.vk.profile.ui.BaseProfileFragment;
import com.vk.stickers.Stickers;
import com.dalsaza.lite.fragments.stickers.StickerManagerFragment;
import com.dalsaza.lite.fragments.stickers.StickerStoreFragment;
import com.dalsaza.lite.fragments.w2.GroupMembersListFragment;
import com.dalsaza.lite.fragments.w2.SendRequestToGameFragment;
import com.dalsaza.lite.fragments.y2.SearchVideoListFragment;
import com.dalsaza.lite.fragments.y2.UploadedVideosFragment;
import com.dalsaza.lite.fragments.y2.VideoEditorFragment;
import com.vk.dto.common.VideoFile;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Opens screens the way the app does: a Navigator's Intent, started in TabletDialogActivity.
 */
public class Screens {

    /**
     * Each name gets the same arguments the app would put in the Navigator's bundle; an unknown
     * name throws. The sticker-manager case also loads the packs and blocks until they arrive, so
     * calling named can itself cause network requests.
     */
    public static Navigator named(String name) {
        switch (name) {
            case "group-members":
                Navigator members = new Navigator(GroupMembersListFragment.class);
                members.args.putInt("gid", 1);
                return members;
            case "game-friends":
                Navigator friends = new Navigator(SendRequestToGameFragment.class);
                friends.args.putInt("appId", 100);
                return friends;
            case "profile":
                return new BaseProfileFragment.Builder(2);
            case "video-editor":
                // org.json accepts this relaxed JSON, with unquoted keys and single-quoted
                // strings, so the video can be written inline.
                return VideoEditorFragment.createBuilder(video("{id: 1, owner_id: 1, title: 'Travel vlog: Lisbon', description: 'A day in Lisbon',"
                        + " privacy_view: ['all'], privacy_comment: ['all']}"));
            case "video-search":
                Navigator search = new Navigator(SearchVideoListFragment.class);
                // Copies the bundle that the fragment's own factory builds, so the Navigator
                // carries exactly the arguments newInstance(false) sets.
                search.args.putAll(SearchVideoListFragment.newInstance(false).getArguments());
                return search;
            case "video-uploads":
                Navigator uploads = new Navigator(UploadedVideosFragment.class);
                uploads.args.putInt("oid", 1);
                return uploads;
            case "sticker-manager":
                loadStickers();
                return new StickerManagerFragment.StickerManagerBuilder();
            case "sticker-store":
                return new Navigator(StickerStoreFragment.class);
            default:
                throw new IllegalArgumentException("no screen " + name);
        }
    }

    /**
     * Wraps the checked JSONException so callers such as named need no throws clause. Malformed
     * JSON therefore fails as an IllegalArgumentException.
     */
    public static VideoFile video(String json) {
        try {
            return new VideoFile(new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Opens the navigator's screen from the application and returns its fragment.
     */
    public static <F extends Fragment> F open(Navigator navigator) {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric the start is only recorded on the shadow application; started() turns
        // that Intent into a real activity.
        navigator.open(app);
        return started();
    }

    /**
     * Starts the activity last started (from anywhere in the app) and returns its fragment.
     */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so its fragment is attached
        // and has a view before it is looked up.
        TabletDialogActivity activity = Robolectric.buildActivity(TabletDialogActivity.class, intent).setup().get();
        // The cast is unchecked, so a caller that expects a different fragment class gets a
        // ClassCastException where it uses the result.
        return (F) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Loads the user's sticker packs from the api-server, as the app's start does, and waits for them.
     */
    public static void loadStickers() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver set a flag that the waitFor lambda can
        // read, because locals captured by either must be effectively final.
        boolean[] loaded = {false};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded[0] = true;
            }
        };
        // The receiver is registered before the reload starts, so the broadcast cannot arrive
        // before anyone is listening. Only senders holding Stickers.PERMISSION reach it.
        app.registerReceiver(receiver, new IntentFilter(Stickers.ACTION_RELOADED), Stickers.PERMISSION, null);
        Stickers.INSTANCE.reload(true);
        try {
            waitFor(() -> loaded[0]);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            // Unregistering in finally keeps the receiver from outliving this call even when
            // waitFor times out or is interrupted.
            app.unregisterReceiver(receiver);
        }
    }

    /**
     * Runs the main thread until the condition holds (API answers arrive on it).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds from now. It is checked only after the condition, so a
        // condition that becomes true on the last pass still counts.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task queued on the main looper, including API answers posted there,
            // before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which is the only way out of the loop besides a
                // true condition.
                fail("timed out");
            }
            // The 10 ms pause gives the server and network threads time to produce the next answer
            // before the looper is run again.
            Thread.sleep(10);
        }
    }
}
