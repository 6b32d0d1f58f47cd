/*
 * Each test starts a local ApiServer, points the app at it and subscribes to VideoEventBus so
 * every event lands in a list. Tests open the video editor, change the title, description or
 * privacy, and save through the options menu. They then check three outputs: the server's stored
 * video, the activity's result intent and the bus events. Teardown disposes the subscription
 * before stopping the server.
 */
package com.dalsaza.lite.fragments.y2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.dto.common.VideoFile;
import com.vk.libvideo.events.VideoEventBus;
import com.vk.libvideo.events.VideoUpdatedEvent;
import com.vk.stat.scheme.SchemeStat;
import com.dalsaza.lite.R;
import com.dalsaza.lite.Screens;
import com.dalsaza.lite.TabletDialogActivity;
import com.dalsaza.lite.fragments.v2.privacy.PrivacyEditFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorFragmentTest {

    private ApiServer server;
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<>();
    private Disposable subscription;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        System.setProperty("api.url", server.url());
        // The subscription is made before any screen opens, so an event sent during setup or
        // opening is not missed.
        subscription = VideoEventBus.events().subscribe(events::add);
    }

    @After
    public void stop() {
        // Disposing ends the subscription, so later tests' events are not added to this instance's
        // list.
        subscription.dispose();
        server.stop();
    }

    private JSONObject stored(int id) {
        // This assumes the server keeps videos in id order from 1, so id 13 is read at index 12.
        return server.data.optJSONArray("videos").optJSONObject(id - 1);
    }

    private static MenuItem saveItem(VideoEditorFragment f) throws Exception {
        // The options menu is built after the fragment opens, so this waits for it before looking
        // up the save item.
        Screens.waitFor(() -> shadowOf(f.getActivity()).getOptionsMenu() != null);
        return shadowOf(f.getActivity()).getOptionsMenu().findItem(R.id.action_save);
    }

    private static void save(VideoEditorFragment f) {
        shadowOf(f.getActivity()).clickMenuItem(R.id.action_save);
    }

    /** Opens the picker the item starts, picks the option shown as label, and hands back its result. */
    private static void pick(VideoEditorFragment f, int item, String label) throws Exception {
        f.getView().findViewById(item).performClick();
        // The click starts the picker for a result, and its intent is replayed into a
        // TabletDialogActivity that Robolectric builds, so the real picker screen runs.
        ShadowActivity.IntentForResult started = shadowOf(f.getActivity()).getNextStartedActivityForResult();
        TabletDialogActivity picker = Robolectric.buildActivity(TabletDialogActivity.class, started.intent).setup().get();
        // Every child of the picker fragment's root view is expected to be a CheckedTextView
        // option, which the cast in the loop relies on.
        ViewGroup options = (ViewGroup) ((PrivacyEditFragment) picker.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getView();
        for (int i = 0; i < options.getChildCount(); i++) {
            CheckedTextView option = (CheckedTextView) options.getChildAt(i);
            // the rule in force is the one checked
            assertEquals(option.getText().toString().equals("All users"), option.isChecked());
            if (option.getText().toString().equals(label)) {
                option.performClick();
            }
        }
        // A click on an option is expected to finish the picker on its own, with no confirm step.
        assertTrue(picker.isFinishing());
        // The result goes back with the original request intent, so the fragment can match it to
        // the item that started the picker.
        shadowOf(f.getActivity()).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void editsTheVideoAndReturnsIt() throws Exception {
        // A block id is given here, and the event check at the end of this test depends on it.
        VideoEditorFragment f = Screens.open(((VideoEditorFragment.Builder) Screens.named("video-editor")).setBlock(7L));
        EditText title = f.getView().findViewById(R.id.title);
        EditText description = f.getView().findViewById(R.id.description);
        assertEquals("Travel vlog: Lisbon", title.getText().toString());
        assertEquals("A day in Lisbon", description.getText().toString());

        MenuItem save = saveItem(f);
        assertTrue(save.isEnabled());
        // A title of only spaces counts as empty and disables saving.
        title.setText("  ");
        assertFalse(save.isEnabled());
        title.setText("Lisbon in spring");
        assertTrue(save.isEnabled());
        description.setText("Trams and tiles");
        save(f);
        // Saving goes through the server, and the activity finishes only once the save has
        // succeeded.
        Screens.waitFor(() -> f.getActivity().isFinishing());

        assertEquals("Lisbon in spring", stored(1).optString("title"));
        assertEquals("Trams and tiles", stored(1).optString("description"));
        assertEquals(Activity.RESULT_OK, shadowOf(f.getActivity()).getResultCode());
        VideoFile result = shadowOf(f.getActivity()).getResultIntent().getParcelableExtra("video");
        assertEquals("Lisbon in spring", result.title);
        assertEquals("Trams and tiles", result.description);
        // Exactly one update event is expected, carrying the saved title.
        assertEquals(1, events.size());
        assertEquals("Lisbon in spring", ((VideoUpdatedEvent) events.get(0)).video.title);
    }

    @Test
    public void pickedPrivacyIsShownAndSaved() throws Exception {
        VideoEditorFragment f = Screens.open(Screens.named("video-editor"));
        pick(f, R.id.watch_privacy_item, "Friends only");
        // After each pick, the current tracking screen is the one for that privacy setting.
        assertEquals(SchemeStat.EventScreen.SETTINGS_PRIVACY_VIDEO, UiTrackingScreen.getCurrent().getScreen());
        pick(f, R.id.comments_privacy_item, "Only me");
        assertEquals(SchemeStat.EventScreen.SETTINGS_PRIVACY_VIDEO_COMMENTS, UiTrackingScreen.getCurrent().getScreen());
        assertEquals("Friends only", ((TextView) f.getView().findViewById(R.id.watch_privacy_text)).getText().toString());
        assertEquals("Only me", ((TextView) f.getView().findViewById(R.id.comments_privacy_text)).getText().toString());

        save(f);
        Screens.waitFor(() -> f.getActivity().isFinishing());
        // The labels shown in the picker are stored as "friends" and "only_me".
        assertEquals("[\"friends\"]", stored(1).optJSONArray("privacy_view").toString());
        assertEquals("[\"only_me\"]", stored(1).optJSONArray("privacy_comment").toString());
        VideoFile result = shadowOf(f.getActivity()).getResultIntent().getParcelableExtra("video");
        assertEquals(List.of("friends"), result.privacyView);
        assertEquals(List.of("only_me"), result.privacyComment);
        // no block was given: no event
        assertTrue(events.isEmpty());
    }

    @Test
    public void aRefusedSaveIsToldAndTheScreenStays() throws Exception {
        // The video has owner_id 2, and the server is expected to refuse the save with "Access
        // denied".
        VideoEditorFragment f = Screens.open(VideoEditorFragment.createBuilder(Screens.video(
                "{id: 13, owner_id: 2, title: 'Travel vlog: Bergen', privacy_view: ['all'], privacy_comment: ['all']}")));
        save(f);
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Access denied", ShadowToast.getTextOfLatestToast());
        assertFalse(f.getActivity().isFinishing());
        // The refusal leaves the stored title unchanged and keeps the screen open.
        assertEquals("Travel vlog: Bergen", stored(13).optString("title"));

        // a cancelled picker keeps the setting
        f.getView().findViewById(R.id.watch_privacy_item).performClick();
        Intent started = shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        // A cancelled result carries null data, and the shown rule stays "All users".
        shadowOf(f.getActivity()).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("All users", ((TextView) f.getView().findViewById(R.id.watch_privacy_text)).getText().toString());
    }
}
